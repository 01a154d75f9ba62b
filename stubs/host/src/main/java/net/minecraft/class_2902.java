package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Heightmap.
public final class class_2902 {
    private class_2902() {}

    public enum class_2903 { field_13197, field_13202, field_13203, field_13200 }
}
