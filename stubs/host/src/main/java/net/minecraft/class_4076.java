package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ChunkSectionPos.
public record class_4076(int x, int y, int z) {
    public static int method_18675(int coord) {
        return coord >> 4;
    }

    public static class_4076 method_18676(int x, int y, int z) {
        return new class_4076(x, y, z);
    }
}
