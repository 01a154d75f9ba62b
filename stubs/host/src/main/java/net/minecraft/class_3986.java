package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): TraderLlamaEntity.
public class class_3986 extends class_1308 {
    public class_3986(class_1299<? extends class_3986> type, class_1937 world) {
        super(type, world);
    }
}
