package com.mrcrayfish.backpacked.inventory.container;

import net.minecraft.class_1703;

// Stand-in for the mod Backpacked (only what the Chibi mods call): the screen of an open backpack.
public class BackpackContainerMenu extends class_1703 {
    public BackpackContainerMenu(int syncId) {
        super(syncId);
    }
}
