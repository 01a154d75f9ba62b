package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntityArgumentType for players.
public class class_2186 implements ArgumentType<class_2300> {
    private static final SimpleCommandExceptionType ONLY_ONE = new SimpleCommandExceptionType(
            new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));

    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9308() {
        return new class_2186(false);
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            selector = "@" + (reader.canRead() ? reader.read() : "");
        } else {
            selector = reader.readUnquotedString();
        }
        // Only @a is refused as several players here. The game also refuses other selectors that
        // may match several players or non-players, such as @e, and reads bracketed arguments.
        if (single && selector.equals("@a")) {
            reader.setCursor(start);
            throw ONLY_ONE.createWithContext(reader);
        }
        return new class_2300(selector);
    }

    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, class_2300.class).method_9811(ctx.getSource());
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, class_2300.class).method_9813(ctx.getSource());
    }
}
