package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerListEntry: a tab-list entry with its skin texture.
public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_2960 method_2968() {
        return new class_2960("minecraft", "skins/" + profile.getId());
    }
}
