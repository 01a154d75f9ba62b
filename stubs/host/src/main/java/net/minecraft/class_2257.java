package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockStateArgumentType: a block by its id.
public class class_2257 implements ArgumentType<class_2247> {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown block type '" + id + "'"));

    public static class_2257 method_9653(class_7157 access) {
        return new class_2257();
    }

    @Override
    public class_2247 parse(StringReader reader) throws CommandSyntaxException {
        // Everything up to a space is taken as the id, so state properties in brackets or NBT,
        // which the game parses, become part of the id here.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        class_2248 block = class_7923.field_41175.method_10223(new class_2960(id));
        if (block == null) throw UNKNOWN.create(id);
        return new class_2247(block.method_9564());
    }

    public static class_2247 method_9655(CommandContext<class_2168> ctx, String name) {
        return ctx.getArgument(name, class_2247.class);
    }
}
