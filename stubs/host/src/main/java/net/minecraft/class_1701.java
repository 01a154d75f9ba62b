package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): TntMinecartEntity.
public class class_1701 extends class_1297 {
    public class_1701(class_1299<? extends class_1701> type, class_1937 world) {
        super(type, world);
    }
}
