package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): ClientPlayNetworkHandler: the client's tab list.
public class class_634 {
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();

    public class_640 method_2871(UUID id) {
        return entries.get(id);
    }

    public void add(GameProfile profile) {
        entries.put(profile.getId(), new class_640(profile));
    }

    public void remove(UUID id) {
        entries.remove(id);
    }
}
