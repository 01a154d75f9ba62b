package com.yori3o.yo_hooks.common.enchantment;

import net.minecraft.class_1799;
import net.minecraft.class_1886;
import net.minecraft.class_1887;

// Stand-in for the mod Yori3os Grappling Hooks (only what the Chibi mods call): a hook enchantment; it overrides the acceptable-item check itself.
public class GentleTouchEnchantment extends class_1887 {
    public GentleTouchEnchantment() {
        super(class_1886.BREAKABLE, 3, 5, 10, 30, false);
    }

    @Override
    public boolean method_8192(class_1799 stack) {
        return stack.method_7909().method_7846();
    }
}
