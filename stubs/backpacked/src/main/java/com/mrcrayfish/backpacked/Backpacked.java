package com.mrcrayfish.backpacked;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

// Stand-in for the mod Backpacked (only what the Chibi mods call): the mod, with its backpack item.
public class Backpacked implements ModInitializer {
    public static final class_1792 BACKPACK = class_2378.method_10230(class_7923.field_41178, new class_2960("backpacked", "backpack"),
            new class_1792(new class_1792.class_1793().method_7889(1)));

    @Override
    public void onInitialize() {
        BACKPACK.toString();
    }
}
