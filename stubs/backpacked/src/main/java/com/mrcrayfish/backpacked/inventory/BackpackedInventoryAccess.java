package com.mrcrayfish.backpacked.inventory;

// Stand-in for the mod Backpacked (only what the Chibi mods call): a player's access to his open backpack inventories.
public interface BackpackedInventoryAccess {
    BackpackInventory backpacked$GetBackpackInventory(int index);
}
