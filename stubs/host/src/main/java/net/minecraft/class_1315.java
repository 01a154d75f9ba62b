package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntityData.
public interface class_1315 {}
