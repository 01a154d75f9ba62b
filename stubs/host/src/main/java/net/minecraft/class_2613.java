package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerSpawnS2CPacket.
public record class_2613(int id, UUID uuid, double x, double y, double z) implements class_2596 {
    /**
     * Yaw and pitch are not copied.
     */
    public class_2613(class_1657 player) {
        this(player.method_5628(), player.method_5667(), player.method_23317(), player.method_23318(), player.method_23321());
    }
}
