package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): GenericContainerScreenHandler.
public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(int syncId, class_1263 inventory, int rows) {
        super(syncId);
        this.inventory = inventory;
        this.rows = rows;
    }

    /**
     * The player inventory is ignored and no slots are built, unlike Minecraft.
     */
    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(syncId, inventory, 3);
    }

    public static class_1707 method_19247(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(syncId, inventory, 6);
    }

    public class_1263 method_7629() {
        return inventory;
    }

    public int method_17388() {
        return rows;
    }
}
