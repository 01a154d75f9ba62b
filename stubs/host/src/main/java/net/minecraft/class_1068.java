/*
 * Picks steve or alex by hash parity.
 */
package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): DefaultSkinHelper.
public final class class_1068 {
    private class_1068() {}

    public static class_2960 method_4648(UUID id) {
        return new class_2960("minecraft", (id.hashCode() & 1) == 0 ? "textures/entity/player/wide/steve.png"
                : "textures/entity/player/slim/alex.png");
    }
}
