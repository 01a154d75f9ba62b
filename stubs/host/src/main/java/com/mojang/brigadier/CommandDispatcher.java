// Stand-in for Brigadier (com.mojang.brigadier): small working replacement, written for the calls of the Chibi mods.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Unlike Brigadier, there is no separate parse step and no redirects, forks or result
     * consumers here: the command of the first complete path found is run straight away.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Failure failure = new Failure();
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> target = walkChildren(root, reader, source, arguments, failure);
        if (target == null) {
            throw failure.error != null ? failure.error : UNKNOWN_COMMAND.createWithContext(reader);
        }
        return target.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    // Priority on equal position: argument's own error > incomplete > incorrect argument.
    private static final class Failure {
        CommandSyntaxException error;
        int position = -1;
        int priority = -1;

        void offer(CommandSyntaxException e, int pos, int prio) {
            if (pos > position || (pos == position && prio > priority)) {
                error = e;
                position = pos;
                priority = prio;
            }
        }
    }

    // Called after node's own token was consumed; returns the node to run, or null.
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source,
                                Map<String, Object> arguments, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) {
                return node;
            }
            failure.offer(UNKNOWN_COMMAND.createWithContext(reader), reader.getCursor(), 1);
            return null;
        }
        if (reader.peek() != ' ') {
            failure.offer(INCORRECT_ARGUMENT.createWithContext(reader), reader.getCursor(), 0);
            return null;
        }
        int cursor = reader.getCursor();
        reader.skip();
        CommandNode<S> result = walkChildren(node, reader, source, arguments, failure);
        if (result == null) {
            reader.setCursor(cursor);
        }
        return result;
    }

    private CommandNode<S> walkChildren(CommandNode<S> node, StringReader reader, S source,
                                        Map<String, Object> arguments, Failure failure) {
        int start = reader.getCursor();
        String input = reader.getString();
        // Brigadier tries only the matching literal once the next word names one; here a failed
        // literal path falls back to later literals and then to every argument child, and the
        // first success wins rather than the best-ranked parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode) || !child.canUse(source)) {
                continue;
            }
            String literal = ((LiteralCommandNode<S>) child).getLiteral();
            int end = start + literal.length();
            if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
                reader.setCursor(end);
                CommandNode<S> result = walk(child, reader, source, arguments, failure);
                if (result != null) {
                    return result;
                }
                reader.setCursor(start);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                continue;
            }
            ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
            Object value;
            try {
                value = argument.getType().parse(reader);
            } catch (CommandSyntaxException e) {
                int pos = e.getCursor() >= 0 ? Math.max(e.getCursor(), start) : reader.getCursor();
                failure.offer(e, pos, 2);
                reader.setCursor(start);
                continue;
            } catch (RuntimeException e) {
                failure.offer(new CommandSyntaxException(INCORRECT_ARGUMENT,
                    new LiteralMessage("Could not parse command: " + e.getMessage()), input, start), start, 2);
                reader.setCursor(start);
                continue;
            }
            boolean had = arguments.containsKey(argument.getName());
            Object previous = arguments.put(argument.getName(), value);
            CommandNode<S> result = walk(child, reader, source, arguments, failure);
            if (result != null) {
                return result;
            }
            if (had) {
                arguments.put(argument.getName(), previous);
            } else {
                arguments.remove(argument.getName());
            }
            reader.setCursor(start);
        }
        if (node == root) {
            failure.offer(UNKNOWN_COMMAND.createWithContext(reader), start, 1);
        } else {
            failure.offer(INCORRECT_ARGUMENT.createWithContext(reader), start, 0);
        }
        return null;
    }
}
