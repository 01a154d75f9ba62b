package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): UserCache: the profiles seen.
public class class_3312 {
    /**
     * In memory only here; the game's cache also saves and expires entries.
     */
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public void method_14508(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    public Optional<GameProfile> method_14512(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    public Optional<GameProfile> method_14515(String name) {
        return profiles.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }
}
