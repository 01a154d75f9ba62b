/*
 * Backpack stacks live in one static map keyed by player UUID, filled on first access with SLOTS
 * empty stacks.
 */
package com.mrcrayfish.backpacked;

import com.mrcrayfish.backpacked.common.backpack.UnlockableSlots;
import com.mrcrayfish.backpacked.core.ModSyncedDataKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

// Stand-in for the mod Backpacked (only what the Chibi mods call): each player's backpack slots and unlockable slots.
public final class BackpackHelper {
    public static final int SLOTS = 4;
    private static final Map<UUID, class_2371<class_1799>> BACKPACKS = new HashMap<>();

    private BackpackHelper() {}

    public static class_2371<class_1799> getBackpacks(class_1657 player) {
        return BACKPACKS.computeIfAbsent(player.method_5667(), id -> class_2371.method_10213(SLOTS, class_1799.field_8037));
    }

    public static class_1799 getBackpackStack(class_1657 player, int slot) {
        return getBackpacks(player).get(slot);
    }

    public static void setBackpackStack(class_1657 player, class_1799 stack, int slot) {
        getBackpacks(player).set(slot, stack);
    }

    public static UnlockableSlots getBackpackUnlockableSlots(class_1657 player) {
        return ModSyncedDataKeys.UNLOCKABLE_BACKPACK_SLOTS.getValue(player);
    }

    public static void unlockInitialSlots(UnlockableSlots slots, int count) {
        for (int i = 0; i < count && i < slots.getMaxSlots(); i++) slots.unlock(i);
    }
}
