package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

// Stand-in for Minecraft 1.20.1 (intermediary names): MinecraftClient: the local client of the integrated server; its player is the first to join.
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_1657 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1071 skinProvider = new class_1071();
    private final class_898 entityRenderDispatcher = new class_898();
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public void execute(Runnable task) {
        // Runs the task at once; Minecraft queues it when called off the client thread.
        task.run();
    }

    public void connect(class_3222 player, List<class_3222> online) {
        field_1724 = player;
        networkHandler = new class_634();
        for (class_3222 p : online) networkHandler.add(p.method_7334());
    }

    public void disconnect() {
        class_634 handler = networkHandler;
        networkHandler = null;
        field_1724 = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
    }

    public void tick() {
        // Fires only while a player is set; Fabric fires it every client tick.
        if (field_1724 != null) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
