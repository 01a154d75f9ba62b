package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): NamedScreenHandlerFactory.
public interface class_3908 {
    class_2561 method_5476();

    class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player);
}
