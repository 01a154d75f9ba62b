package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntitiesDestroyS2CPacket.
public record class_2716(int... entityIds) implements class_2596 {}
