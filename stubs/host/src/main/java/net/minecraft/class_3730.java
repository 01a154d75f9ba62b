package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): SpawnReason.
public enum class_3730 { field_16459, field_16467, field_16469, field_16465 }
