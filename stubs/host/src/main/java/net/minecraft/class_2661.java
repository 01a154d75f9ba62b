package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DisconnectS2CPacket.
public record class_2661(class_2561 reason) implements class_2596 {}
