package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): ServerPlayNetworkHandler: packets sent to it are kept; onDisconnected is where a player leaves.
public class class_3244 {
    private final MinecraftServer server;
    public class_3222 field_14140;
    /** Every packet sent to this connection. */
    public final List<class_2596> packets = new ArrayList<>();
    private boolean connected = true;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    public boolean isConnected() {
        return connected;
    }

    public void method_14364(class_2596 packet) {
        if (connected) packets.add(packet);
    }

    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5808(x, y, z, yaw, pitch);
    }

    /** The server closes the connection with this reason. */
    public void method_14367(class_2561 reason) {
        method_14364(new class_2661(reason));
        method_10839(reason);
    }

    /** The connection is gone: DISCONNECT fires, then the player leaves the server. */
    public void method_10839(class_2561 reason) {
        if (!connected) return;
        connected = false;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.method_3760().method_14611(field_14140);
    }
}
