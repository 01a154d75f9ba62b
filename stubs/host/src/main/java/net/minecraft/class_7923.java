package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Registries.
public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>();
    public static final class_2378<class_1887> field_41176 = new class_2378<>();
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
    public static final class_2378<class_2394> field_41180 = new class_2378<>();

    static {
        // The game's bootstrap: its own enchantments are registered before anything else adds one.
        class_1893.bootstrap();
    }

    private class_7923() {}
}
