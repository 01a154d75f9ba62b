package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ToolItem.
public class class_1831 extends class_1792 {
    public class_1831(class_1792.class_1793 settings) {
        super(settings);
    }
}
