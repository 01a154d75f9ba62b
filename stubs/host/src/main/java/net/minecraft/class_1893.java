package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Enchantments (a few of the game's, with their power ranges).
public final class class_1893 {
    public static final class_1887 field_9118 = reg("sharpness", new class_1887(class_1886.WEAPON, 5, 1, 11, 20, false));
    public static final class_1887 field_9121 = reg("knockback", new class_1887(class_1886.WEAPON, 2, 5, 20, 50, false));
    public static final class_1887 field_9131 = reg("efficiency", new class_1887(class_1886.DIGGER, 5, 1, 10, 50, false));
    public static final class_1887 field_9119 = reg("unbreaking", new class_1887(class_1886.BREAKABLE, 3, 5, 8, 50, false));
    public static final class_1887 field_9116 = reg("punch", new class_1887(class_1886.BOW, 2, 12, 20, 25, false));
    public static final class_1887 field_9101 = reg("mending", new class_1887(class_1886.BREAKABLE, 1, 25, 25, 50, true));

    private class_1893() {}

    /** Loading this class registers the enchantments above. */
    static void bootstrap() {}

    private static class_1887 reg(String name, class_1887 enchantment) {
        return class_2378.method_10230(class_7923.field_41176, new class_2960(name), enchantment);
    }
}
