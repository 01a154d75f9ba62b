package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): LootableContainerBlockEntity (with LockableContainerBlockEntity folded in).
public abstract class class_2621 extends class_2586 implements class_1263, class_3908 {
    private class_2561 customName;

    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    protected abstract class_2371<class_1799> method_11282();

    protected abstract void method_11281(class_2371<class_1799> list);

    protected abstract class_2561 method_17823();

    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

    public void method_17488(class_2561 name) {
        customName = name;
    }

    @Override
    public class_2561 method_5476() {
        return customName != null ? customName : method_17823();
    }

    @Override
    public class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player) {
        return method_5465(syncId, playerInventory);
    }

    protected boolean method_11286(class_2487 nbt) {
        return false;
    }

    protected boolean method_11283(class_2487 nbt) {
        return false;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return method_11282().get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Unlike Minecraft, no stack-size cap or markDirty follows.
        method_11282().set(slot, stack);
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        // Saved as plain text here; Minecraft saves the name as JSON text.
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
    }

    @Override
    public void method_11014(class_2487 nbt) {
        if (nbt.method_10545("CustomName")) customName = class_2561.method_43470(nbt.method_10558("CustomName"));
    }
}
