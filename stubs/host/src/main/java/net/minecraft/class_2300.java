package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntitySelector for players: a name, @s, @a, @p.
public class class_2300 {
    static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final String selector;

    public class_2300(String selector) {
        this.selector = selector;
    }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> all = source.method_9211().method_3760().method_14571();
        List<class_3222> found = new ArrayList<>();
        switch (selector) {
            case "@a" -> found.addAll(all);
            case "@s" -> {
                if (source.method_44023() != null) found.add(source.method_44023());
            }
            case "@p" -> {
                // With no entity, as from the console, every distance counts as 0 and the first
                // listed player wins; the game measures from the source position instead.
                class_1297 from = source.method_9228();
                all.stream().min(java.util.Comparator.comparingDouble(p -> from == null ? 0 : p.method_5858(from))).ifPresent(found::add);
            }
            default -> {
                class_3222 p = source.method_9211().method_3760().method_14566(selector);
                if (p != null) found.add(p);
            }
        }
        if (found.isEmpty()) throw NOT_FOUND.create();
        return found;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        return method_9813(source).get(0);
    }
}
