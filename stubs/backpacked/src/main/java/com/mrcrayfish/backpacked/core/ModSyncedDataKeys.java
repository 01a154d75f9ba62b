/*
 * Each Key keeps its values per player UUID in its own map and builds the default from its
 * supplier on first getValue.
 */
package com.mrcrayfish.backpacked.core;

import com.mrcrayfish.backpacked.BackpackHelper;
import com.mrcrayfish.backpacked.common.backpack.UnlockableSlots;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1657;

// Stand-in for the mod Backpacked (only what the Chibi mods call): data kept per player (a new player has the first slot unlocked).
public final class ModSyncedDataKeys {
    public static final Key<UnlockableSlots> UNLOCKABLE_BACKPACK_SLOTS = new Key<>(() -> {
        UnlockableSlots slots = new UnlockableSlots(BackpackHelper.SLOTS);
        BackpackHelper.unlockInitialSlots(slots, 1);
        return slots;
    });

    private ModSyncedDataKeys() {}

    public static final class Key<T> {
        private final Supplier<T> defaultValue;
        private final Map<UUID, T> values = new HashMap<>();

        Key(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T getValue(class_1657 player) {
            return values.computeIfAbsent(player.method_5667(), id -> defaultValue.get());
        }

        public void setValue(class_1657 player, T value) {
            values.put(player.method_5667(), value);
        }
    }
}
