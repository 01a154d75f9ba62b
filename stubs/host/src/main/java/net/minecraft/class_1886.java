package net.minecraft;

import java.util.function.Predicate;

// Stand-in for Minecraft 1.20.1 (intermediary names): EnchantmentTarget: which items an enchantment is offered for.
public enum class_1886 {
    BREAKABLE(class_1792::method_7846),
    WEAPON(item -> item instanceof class_1829),
    DIGGER(item -> item instanceof class_1831),
    BOW(item -> false);

    private final Predicate<class_1792> test;

    class_1886(Predicate<class_1792> test) {
        this.test = test;
    }

    public boolean method_8177(class_1792 item) {
        return test.test(item);
    }
}
