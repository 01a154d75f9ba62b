package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerSkinProvider: answers with the skins it has for a profile.
public class class_1071 {
    private final Map<UUID, class_2960> skins = new HashMap<>();

    /** The skin this provider can load for a player. */
    public void knowSkin(UUID id, class_2960 texture) {
        skins.put(id, texture);
    }

    public void method_4652(GameProfile profile, class_1072 callback, boolean requireSecure) {
        class_2960 texture = skins.get(profile.getId());
        if (texture != null) {
            callback.method_4656(MinecraftProfileTexture.Type.SKIN, texture, new MinecraftProfileTexture(texture.toString()));
        }
    }

    public interface class_1072 {
        void method_4656(MinecraftProfileTexture.Type type, class_2960 id, MinecraftProfileTexture texture);
    }
}
