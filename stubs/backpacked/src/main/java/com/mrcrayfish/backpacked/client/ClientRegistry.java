package com.mrcrayfish.backpacked.client;

import com.mrcrayfish.backpacked.common.backpack.Backpack;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the mod Backpacked (only what the Chibi mods call): the client's list of backpacks.
public final class ClientRegistry {
    private static final ClientRegistry INSTANCE = new ClientRegistry();

    private final List<Backpack> backpacks = new ArrayList<>();

    public static ClientRegistry instance() {
        return INSTANCE;
    }

    public void updateBackpacks(List<Backpack> list) {
        backpacks.clear();
        backpacks.addAll(list);
    }

    public List<Backpack> getBackpacks() {
        return backpacks;
    }
}
