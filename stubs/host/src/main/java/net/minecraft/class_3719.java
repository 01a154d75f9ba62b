package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BarrelBlockEntity, 27 slots like a chest.
public class class_3719 extends class_2595 {
    public class_3719(class_2338 pos, class_2680 state) {
        super(class_2591.field_16411, pos, state);
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("container.barrel");
    }
}
