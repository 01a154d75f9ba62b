package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BoatEntity.
public class class_1690 extends class_1297 {
    public class_1690(class_1299<? extends class_1690> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Always the oak boat here; Minecraft picks the item by the boat's wood type.
     */
    public class_1792 method_7557() {
        return class_1802.field_8533;
    }
}
