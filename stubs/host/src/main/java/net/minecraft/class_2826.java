package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ChunkSection: 16 x 16 x 16 block states and 4 x 4 x 4 biomes.
public class class_2826 {
    private final class_2841<class_2680> blockStates;
    private final class_6490<String> biomes;

    public class_2826(class_2841<class_2680> blockStates, class_6490<String> biomes) {
        this.blockStates = blockStates;
        this.biomes = biomes;
    }

    public class_2826(class_2680 fill) {
        this(new class_2841<>(4096, fill), new class_2841<>(64, "minecraft:plains"));
    }

    public class_2841<class_2680> method_12265() {
        return blockStates;
    }

    public class_6490<String> method_38294() {
        return biomes;
    }

    public class_2680 method_12254(int x, int y, int z) {
        return blockStates.get((y << 8) | (z << 4) | x);
    }

    public class_2680 method_12256(int x, int y, int z, class_2680 state) {
        // Keeps no non-air or ticking counts, unlike Minecraft's setBlockState.
        return blockStates.set((y << 8) | (z << 4) | x, state);
    }
}
