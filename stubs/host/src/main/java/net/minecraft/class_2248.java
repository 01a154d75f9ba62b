package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Block.
public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43471("block." + id.method_12836() + "." + id.method_12832());
    }

    /**
     * The item is found by the block's own id, while the game maps a block to its block item,
     * whose id may differ.
     */
    @Override
    public class_1792 method_8389() {
        class_1792 item = class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this));
        return item == null ? class_1802.field_8162 : item;
    }

    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }
}
