package com.mrcrayfish.backpacked.common.backpack;

import java.util.List;

// Stand-in for the mod Backpacked (only what the Chibi mods call): the list of backpacks the server knows.
public final class BackpackManager {
    private static final BackpackManager INSTANCE = new BackpackManager();

    private final List<Backpack> backpacks = List.of(new Backpack("backpacked:standard", "Standard"),
            new Backpack("backpacked:rocket", "Rocket"));

    public static BackpackManager instance() {
        return INSTANCE;
    }

    public List<Backpack> getBackpacks() {
        return backpacks;
    }
}
