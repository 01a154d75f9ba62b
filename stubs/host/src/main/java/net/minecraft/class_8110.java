package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DamageType.
public record class_8110(String msgId) {}
