package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ZombieVillagerEntity.
public class class_1641 extends class_1308 {
    public class_1641(class_1299<? extends class_1641> type, class_1937 world) {
        super(type, world);
    }
}
