package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

// Stand-in for Minecraft 1.20.1 (intermediary names): CommandManager: owns the dispatcher, fires CommandRegistrationCallback once, runs a typed line.
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 access) {
        // Only the callback fills this dispatcher; the game's command manager also registers its
        // own commands.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, access, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs one typed line; what fails reaches the source as an error, and the result is then 0. */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // Only the raw message reaches the source, but the game also shows the typed input up
            // to the error with a HERE marker.
            source.method_9213(class_2561.method_43470(e.getRawMessage().getString()));
        } catch (RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger("Commands").error("Command '{}' failed", line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    public enum class_5364 { field_25419, field_25421, field_25420 }
}
