package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Minecraft 1.20.1: the (integrated) server with its worlds, players, commands and ticks.
public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final Path worldDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_3312 userCache = new class_3312();
    private final class_269 scoreboard = new class_269();
    private final class_1928 gameRules = new class_1928();
    private class_2170 commandManager;
    private int ticks;
    /** Tasks handed over from the network side, run at the next tick. */
    private final List<Runnable> tasks = new ArrayList<>();
    /** What reached the console as command feedback. */
    public final List<class_2561> consoleOutput = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        addWorld(class_1937.field_25179, false);
        addWorld(class_1937.field_25180, false);
        addWorld(class_5321.method_29179(class_7924.field_41223, new class_2960("chibi", "vorlage")), true);
    }

    private void addWorld(class_5321<class_1937> key, boolean template) {
        worlds.put(key, new class_3218(this, key, template));
    }

    /** The local client starts without a server; creates the commands, then fires SERVER_STARTED. */
    public void start() {
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (class_310.method_1551().field_1724 != null) class_310.method_1551().disconnect();
        commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157());
        method_30002().loadAround(method_30002().method_43126());
        // Fabric's SERVER_STARTING, fired before worlds load in the game, never fires here.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One tick: the queued tasks, the worlds, then END_SERVER_TICK, then the client's tick. */
    public void tick() {
        // No START_SERVER_TICK fires here, unlike Fabric in the game, and the client, separate in
        // the game, ticks inside this call.
        ticks++;
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        for (class_3218 world : worlds.values()) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        class_310.method_1551().tick();
    }

    public void stop() {
        // Only SERVER_STOPPING fires here; the game also saves and Fabric then fires
        // SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public int method_3780() {
        return ticks;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public class_269 method_3845() {
        return scoreboard;
    }

    public class_1928 method_3767() {
        return gameRules;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.method_27423()).normalize();
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, "Server", 4);
    }

    /** Queued for the server thread, as a packet handler's task is: it runs at the next tick. */
    @Override
    public void execute(Runnable task) {
        // Always queued here, while the game may run a task at once when called on the server
        // thread.
        tasks.add(task);
    }

    public void sendToConsole(class_2561 text) {
        consoleOutput.add(text);
        log(text);
    }

    public void log(class_2561 text) {
        LOGGER.info(text.getString());
    }
}
