package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ShapeContext.
public interface class_3726 {}
