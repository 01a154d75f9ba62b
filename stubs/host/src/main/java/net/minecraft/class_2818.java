package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft 1.20.1 (intermediary names): WorldChunk: sections from y = -64 to 319 and the block entities; new chunks are flat terrain.
public class class_2818 {
    private final class_1937 world;
    private final int x;
    private final int z;
    private final class_2826[] sections = new class_2826[24];
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private boolean needsSaving;

    /** Flat terrain: grass at 63 over dirt and stone, bedrock at 0; below 0 air, or deepslate in a template world. */
    public class_2818(class_1937 world, int x, int z, boolean template) {
        this.world = world;
        this.x = x;
        this.z = z;
        // Terrain is filled in by this constructor in the stub; Minecraft's constructor starts
        // with empty sections and terrain comes from world generation.
        for (int i = 0; i < sections.length; i++) {
            int bottom = (i - 4) * 16;
            sections[i] = new class_2826(bottom < 0 ? (template ? class_2246.field_28888 : class_2246.field_10124).method_9564()
                    : bottom < 64 ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564());
        }
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                sections[4].method_12256(lx, 0, lz, class_2246.field_9987.method_9564());
                if (template) sections[0].method_12256(lx, 0, lz, class_2246.field_9987.method_9564());
                for (int y = 60; y < 63; y++) sections[7].method_12256(lx, y & 15, lz, class_2246.field_10566.method_9564());
                sections[7].method_12256(lx, 15, lz, class_2246.field_10219.method_9564());
            }
        }
    }

    public int chunkX() {
        return x;
    }

    public int chunkZ() {
        return z;
    }

    public int method_31602(int y) {
        return (y >> 4) + 4;
    }

    public class_2826[] method_12006() {
        return sections;
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }

    public class_2680 method_8320(class_2338 pos) {
        int i = method_31602(pos.method_10264());
        if (i < 0 || i >= sections.length) return class_2246.field_10124.method_9564();
        return sections[i].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    class_2680 setState(class_2338 pos, class_2680 state) {
        return sections[method_31602(pos.method_10264())].method_12256(pos.method_10263() & 15, pos.method_10264() & 15,
                pos.method_10260() & 15, state);
    }

    public void method_12007(class_2586 blockEntity) {
        blockEntity.method_31662(world);
        // No check that the block here takes a block entity, and a replaced one is not marked
        // removed, unlike Minecraft.
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public void method_12008(boolean needsSaving) {
        this.needsSaving = needsSaving;
    }

    public boolean method_12044() {
        return needsSaving;
    }
}
