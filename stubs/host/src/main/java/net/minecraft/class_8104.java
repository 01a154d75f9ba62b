package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Brightness of a display.
public record class_8104(int block, int sky) {}
