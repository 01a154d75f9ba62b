package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): ServerChunkManager: the light provider, and tickChunks with the animal spawn pass every 400 ticks.
public class class_3215 {
    private final class_3218 world;
    private final class_3568 lightingProvider = new class_3568();

    public class_3215(class_3218 world) {
        this.world = world;
    }

    public class_3568 method_17293() {
        return lightingProvider;
    }

    public void tick() {
        method_14161();
    }

    private void method_14161() {
        boolean animals = world.method_8510() % 400L == 0L;
        if (animals) spawnAnimals();
    }

    /** Fills the world up to the creature group's capacity, on the surface of loaded chunks. */
    private void spawnAnimals() {
        List<class_2818> chunks = new ArrayList<>(world.loadedChunks());
        if (chunks.isEmpty()) return;
        int count = 0;
        for (class_1297 e : world.method_27909()) {
            if (e.method_5864().method_5891() == class_1311.field_6294) count++;
        }
        class_5819 random = world.method_8409();
        for (int capacity = class_1311.field_6294.method_6134(); count < capacity; count++) {
            class_2818 chunk = chunks.get(random.method_43048(chunks.size()));
            int x = chunk.chunkX() * 16 + random.method_43048(16);
            int z = chunk.chunkZ() * 16 + random.method_43048(16);
            class_1308 animal = class_1299.field_6085.method_5883(world);
            animal.method_5808(x + 0.5, world.method_8624(class_2902.class_2903.field_13203, x, z), z + 0.5, 0, 0);
            world.method_8649(animal);
        }
    }
}
