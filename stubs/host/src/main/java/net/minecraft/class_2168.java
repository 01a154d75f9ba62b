package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): ServerCommandSource: the console or a player, with a permission level; feedback goes to its chat or the console.
public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, String name, int level) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public String method_9214() {
        return name;
    }

    public class_1297 method_9228() {
        return entity;
    }

    /**
     * The world comes from the entity, or is the overworld when there is none; the game keeps the
     * world that was given when the source was made.
     */
    public class_3218 method_9225() {
        return entity != null ? (class_3218) entity.method_37908() : server.method_30002();
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 p ? p : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw REQUIRES_PLAYER.create();
    }

    /**
     * Ops are told whenever this is asked for, but the game does so only when the
     * sendCommandFeedback game rule is on.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 text = feedback.get();
        send(text);
        if (!broadcastToOps) return;
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != entity && server.method_3760().method_14569(op.method_7334())) {
                op.method_7353(class_2561.method_43470("[" + name + ": " + text.getString() + "]")
                        .method_27695(class_124.field_1080, class_124.field_1056), false);
            }
        }
    }

    public void method_9213(class_2561 error) {
        send(class_2561.method_43473().method_10852(error).method_27692(class_124.field_1061));
    }

    private void send(class_2561 text) {
        if (entity instanceof class_3222 p) {
            p.method_7353(text, false);
        } else {
            server.sendToConsole(text);
        }
    }
}
