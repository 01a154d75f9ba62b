package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ChestBoatEntity, 27 slots.
public class class_7248 extends class_1690 implements class_7264 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);

    public class_7248(class_1299<? extends class_7248> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_2371<class_1799> method_42278() {
        return inventory;
    }

    /**
     * Always one item here; the game picks the chest boat item that matches the boat's wood type.
     */
    @Override
    public class_1792 method_7557() {
        return class_1802.field_38216;
    }
}
