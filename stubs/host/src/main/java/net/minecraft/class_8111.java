package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DamageTypes.
public final class class_8111 {
    public static final class_5321<class_8110> field_42345 = key("fall");
    public static final class_5321<class_8110> field_42346 = key("generic");
    public static final class_5321<class_8110> field_42338 = key("player_attack");
    public static final class_5321<class_8110> field_42337 = key("mob_attack");
    public static final class_5321<class_8110> field_42320 = key("trident");
    public static final class_5321<class_8110> field_42347 = key("out_of_world");

    private class_8111() {}

    private static class_5321<class_8110> key(String name) {
        return class_5321.method_29179(class_7924.field_42534, new class_2960(name));
    }
}
