package com.yori3o.yo_hooks;

import com.yori3o.yo_hooks.common.enchantment.AgilityEnchantment;
import com.yori3o.yo_hooks.common.enchantment.GentleTouchEnchantment;
import com.yori3o.yo_hooks.common.enchantment.LongReachEnchantment;
import com.yori3o.yo_hooks.common.entity.HookEntity;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

// Stand-in for the mod Yori3os Grappling Hooks (only what the Chibi mods call): the mod: three enchantments, a hook item and the hook entity, all in the yo_hooks namespace.
public class YoHooks implements ModInitializer {
    public static final class_1887 AGILITY = enchantment("agility", new AgilityEnchantment());
    public static final class_1887 GENTLE_TOUCH = enchantment("gentle_touch", new GentleTouchEnchantment());
    public static final class_1887 LONG_REACH = enchantment("long_reach", new LongReachEnchantment());
    public static final class_1792 HOOK = class_2378.method_10230(class_7923.field_41178, new class_2960("yo_hooks", "iron_hook"),
            new class_1792(new class_1792.class_1793().method_7895(250)));
    public static final class_1299<HookEntity> HOOK_ENTITY = class_1299.reg("yo_hooks:hook", HookEntity::new,
            class_1311.field_17715, 0.25f, 0.25f);

    @Override
    public void onInitialize() {
        HOOK_ENTITY.toString();
    }

    private static class_1887 enchantment(String name, class_1887 enchantment) {
        return class_2378.method_10230(class_7923.field_41176, new class_2960("yo_hooks", name), enchantment);
    }
}
