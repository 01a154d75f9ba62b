package com.mrcrayfish.backpacked.common.backpack;

import java.util.BitSet;

// Stand-in for the mod Backpacked (only what the Chibi mods call): which backpack slots a player has unlocked.
public class UnlockableSlots {
    private final int maxSlots;
    private final BitSet unlocked = new BitSet();

    public UnlockableSlots(int maxSlots) {
        this.maxSlots = maxSlots;
    }

    public int getMaxSlots() {
        return maxSlots;
    }

    public int getUnlockCount() {
        return unlocked.cardinality();
    }

    public boolean isUnlocked(int slot) {
        return unlocked.get(slot);
    }

    public void unlock(int slot) {
        if (slot >= 0 && slot < maxSlots) unlocked.set(slot);
    }
}
