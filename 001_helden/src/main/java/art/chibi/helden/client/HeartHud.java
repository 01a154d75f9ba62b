/*
 * Draws one hearts texture above the hotbar, picked by the reported heart count, but only while
 * ChibiHeldenClient.aktiv is set. At zero hearts it draws the partner's head instead, or a black
 * square with a question mark when no partner is known. The partner's skin comes from the
 * player-list entry if there is one, else from a cache filled by background skin loads, else a
 * default derived from the UUID.
 */
package art.chibi.helden.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * Zeigt die Herzen ueber der Hotbar an. Bei null Herzen der Kopf des Partners.
 */
public final class HeartHud {
    /**
     * Indexed directly by heart count from 0 to 3.
     */
    private static final class_2960[] HEARTS = {
            new class_2960("chibi-helden", "textures/gui/hearts_0.png"),
            new class_2960("chibi-helden", "textures/gui/hearts_1.png"),
            new class_2960("chibi-helden", "textures/gui/hearts_2.png"),
            new class_2960("chibi-helden", "textures/gui/hearts_3.png")
    };
    private static final int SIZE = 21;
    private static final int HEAD = 10;
    private static final int X_OFFSET = -10;
    private static final int BOTTOM_OFFSET = 54;

    /** nachgeladene Skin-Texturen von Spielern, die nicht in der Tablist stehen */
    private static final Map<UUID, class_2960> SKINS = new HashMap<>();
    /**
     * A UUID is added to REQUESTED when its load starts, whether or not the load succeeds, and
     * nothing here clears either set. So each player is fetched at most once, and SKINS gains an
     * entry only when a SKIN callback fires.
     */
    private static final Set<UUID> REQUESTED = new HashSet<>();

    private HeartHud() {}

    public static void render(class_332 context, float tickDelta) {
        if (!ChibiHeldenClient.aktiv) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842 || client.field_1724.method_7325()) return;

        // Clamps the count into 0..3: for example, 5 hearts shows hearts_3, and -1 falls to index
        // 0, which draws the head.
        int index = Math.max(0, Math.min(HEARTS.length - 1, ChibiHeldenClient.hearts));
        // On a 400 by 300 screen the 21-pixel texture's top-left corner lands at (190, 246).
        int x = context.method_51421() / 2 + X_OFFSET;
        int y = context.method_51443() - BOTTOM_OFFSET;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        if (index == 0) {
            // bei null Herzen: Kopf des Partners, ohne bekannten Partner ein Fragezeichen
            int headX = x + 6;
            int headY = y + 5;
            UUID partner = ChibiHeldenClient.partner;
            if (partner != null) {
                drawHead(context, resolveSkin(client, partner, ChibiHeldenClient.partnerName), headX, headY);
            } else {
                drawUnknownPartner(context, client, headX, headY);
            }
        } else {
            context.method_25290(HEARTS[index], x, y, 0, 0, SIZE, SIZE, SIZE, SIZE);
        }
        // Colour and blending are restored after drawing, so later HUD rendering does not inherit
        // them.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** findet die Skin-Textur: Tablist, dann Cache, sonst der Standard-Skin zur UUID */
    private static class_2960 resolveSkin(class_310 client, UUID id, String name) {
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(id);
            if (entry != null) return entry.method_2968();
        }
        class_2960 cached = SKINS.get(id);
        if (cached != null) return cached;

        // nur mit bekanntem Namen und nur einmal pro Spieler nachladen
        if (name != null && !name.isEmpty() && REQUESTED.add(id)) {
            client.method_1582().method_4652(new GameProfile(id, name), (type, tex, profile) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) SKINS.put(id, tex);
            }, false);
        }

        // Returned both while a requested load is still pending and for partners without a known
        // name.
        return class_1068.method_4648(id);
    }

    /** Kopf: Grundschicht und Hutschicht */
    private static void drawHead(class_332 context, class_2960 skin, int x, int y) {
        // Samples the 8x8 regions at (8,8) and (40,8) of the 64x64 skin, each scaled to 10 pixels,
        // with the second drawn over the first.
        context.method_25293(skin, x, y, HEAD, HEAD, 8.0f, 8.0f, 8, 8, 64, 64);
        context.method_25293(skin, x, y, HEAD, HEAD, 40.0f, 8.0f, 8, 8, 64, 64);
    }

    /** noch kein Partner vom Server: neutrales Feld statt Fantasie-Skin */
    private static void drawUnknownPartner(class_332 context, class_310 client, int x, int y) {
        context.method_25294(x, y, x + HEAD, y + HEAD, 0xFF000000);

        String mark = "?";
        int textWidth = client.field_1772.method_1727(mark);
        // Centres the mark and shifts it 1 pixel right and down: with a text width of 5 and a
        // field_2000 of 9, it lands at x+3, y+1.
        context.method_51433(client.field_1772, mark, x + (HEAD - textWidth) / 2 + 1,
                y + (HEAD - client.field_1772.field_2000) / 2 + 1, 0xFFFFFFFF, false);
    }
}
