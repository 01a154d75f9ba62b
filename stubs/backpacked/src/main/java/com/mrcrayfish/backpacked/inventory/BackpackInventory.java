package com.mrcrayfish.backpacked.inventory;

// Stand-in for the mod Backpacked (only what the Chibi mods call): the open contents of a backpack; saving writes them back into the backpack's stack.
public interface BackpackInventory {
    void saveItemsToStack();
}
