package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): VehicleInventory.
public interface class_7264 {
    class_2371<class_1799> method_42278();
}
