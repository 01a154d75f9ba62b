package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockEntity.
public class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    protected class_1937 field_11863;
    protected boolean field_11865;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> method_11017() {
        return type;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_2680 method_11010() {
        return cachedState;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    public void method_11012() {
        field_11865 = true;
    }

    public boolean method_11015() {
        return field_11865;
    }

    /**
     * Does nothing here; Minecraft's version flags the chunk for saving when a world is set.
     */
    public void method_5431() {
    }

    protected void method_11007(class_2487 nbt) {
    }

    public void method_11014(class_2487 nbt) {
    }

    public class_2487 method_38242() {
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt) {
        class_2591<?> type = class_7923.field_41181.method_10223(new class_2960(nbt.method_10558("id")));
        if (type == null) return null;
        class_2586 entity = type.method_11032(pos, state);
        // A failing read propagates here; Minecraft logs it and returns null.
        entity.method_11014(nbt);
        return entity;
    }
}
