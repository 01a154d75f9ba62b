package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): MatrixStack.
public class class_4587 {}
