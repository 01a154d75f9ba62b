package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

// Stand-in for Minecraft 1.20.1 (intermediary names): ColorArgumentType: a colour by name.
public class class_2177 implements ArgumentType<class_124> {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            name -> new LiteralMessage("Invalid color '" + name + "'"));

    public static class_2177 method_9276() {
        return new class_2177();
    }

    /**
     * Without a listSuggestions override, tab completion offers nothing here, while the game
     * suggests the colour names.
     */
    @Override
    public class_124 parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        class_124 f = class_124.method_533(name);
        if (f == null || !f.method_543()) throw INVALID.create(name);
        return f;
    }

    public static class_124 method_9277(CommandContext<class_2168> ctx, String name) {
        return ctx.getArgument(name, class_124.class);
    }
}
