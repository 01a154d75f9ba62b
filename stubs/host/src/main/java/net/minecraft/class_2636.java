package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): MobSpawnerBlockEntity: keeps the entity type it spawns.
public class class_2636 extends class_2586 {
    private class_1299<?> entityType;

    public class_2636(class_2338 pos, class_2680 state) {
        super(class_2591.field_11889, pos, state);
    }

    public void method_46408(class_1299<?> type, class_5819 random) {
        this.entityType = type;
    }

    public class_1299<?> entityType() {
        return entityType;
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        // Kept under a SpawnType key; Minecraft stores the id inside SpawnData.
        if (entityType != null) nbt.method_10582("SpawnType", class_7923.field_41177.method_10221(entityType).toString());
    }

    @Override
    public void method_11014(class_2487 nbt) {
        if (nbt.method_10545("SpawnType")) entityType = class_7923.field_41177.method_10223(new class_2960(nbt.method_10558("SpawnType")));
    }
}
