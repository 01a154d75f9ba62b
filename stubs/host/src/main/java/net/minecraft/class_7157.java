package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): CommandRegistryAccess.
public class class_7157 {}
