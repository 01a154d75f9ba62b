package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): GameMode.
public enum class_1934 { field_9215, field_9220, field_9216, field_9219 }
