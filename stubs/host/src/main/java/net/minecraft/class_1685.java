package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): TridentEntity.
public class class_1685 extends class_1676 {
    public class_1685(class_1299<? extends class_1685> type, class_1937 world) {
        super(type, world);
    }
}
