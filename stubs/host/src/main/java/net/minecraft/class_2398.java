package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ParticleTypes.
public final class class_2398 {
    public static final class_2400 field_22246 = class_2378.method_10230(class_7923.field_41180, new class_2960("soul_fire_flame"), new class_2400());

    private class_2398() {}
}
