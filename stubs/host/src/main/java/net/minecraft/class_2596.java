package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Packet.
public interface class_2596 {}
