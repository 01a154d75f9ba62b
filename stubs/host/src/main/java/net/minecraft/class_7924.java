package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): RegistryKeys.
public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(new class_2960("dimension"));
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(new class_2960("damage_type"));

    private class_7924() {}
}
