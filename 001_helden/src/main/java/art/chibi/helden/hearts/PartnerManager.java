/*
 * Links players in mutual pairs and keeps at most one unpaired player waiting for the next join.
 * PARTNERS stores each link in both directions, so one pair is two entries, and pair counts divide
 * its size by two. assignOnJoin, link, unlink and resetAll change the links and rewrite the JSON
 * file at once. The file holds the links plus the waiting player under the key "__waiting". As
 * with HeartManager, load on server start sets the path and reloads both, and save does nothing
 * before that.
 */
package art.chibi.helden.hearts;

import art.chibi.helden.ChibiHelden;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Verlinkt Spieler paarweise. Wer beim Beitritt noch keinen Partner hat, wartet; der
 * naechste Spieler ohne Partner wird mit ihm verlinkt.
 *
 * Gespeichert wird wie bei den Herzen als JSON in der Welt.
 */
public final class PartnerManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<HashMap<String, String>>() {}.getType();

    /**
     * Invariant: an entry a to b always comes with b to a. unlink and the pair counts rely on it.
     */
    private static final Map<UUID, UUID> PARTNERS = new HashMap<>(); // beide Richtungen
    /**
     * The single player waiting for a partner, saved together with the links.
     */
    private static UUID waiting = null;
    private static Path savePath;

    private PartnerManager() {}

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(PartnerManager::load);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());
    }

    /**
     * Wird beim Beitritt gerufen. Gibt den Partner zurueck, falls einer gilt (neu
     * zugewiesen oder schon von frueher), sonst null.
     */
    public static UUID assignOnJoin(class_3222 player) {
        UUID id = player.method_5667();
        // A stored link wins. If A joins and waits, then B joins and is linked to A, A rejoining
        // gets B back.
        UUID existing = PARTNERS.get(id);
        if (existing != null) {
            return existing;
        }
        // The equals check keeps a waiting player who rejoins from being linked to himself; he
        // stays waiting.
        if (waiting != null && !waiting.equals(id)) {
            PARTNERS.put(id, waiting);
            PARTNERS.put(waiting, id);
            UUID partner = waiting;
            waiting = null;
            ChibiHelden.LOGGER.info("[Herzen] {} ist jetzt mit {} verlinkt", player.method_5477().getString(), partner);
            save();
            return partner;
        }
        // Reached when nobody or this same player is waiting.
        waiting = id;
        ChibiHelden.LOGGER.info("[Herzen] {} wartet auf einen Partner", player.method_5477().getString());
        save();
        return null;
    }

    public static UUID partnerOf(UUID player) {
        return PARTNERS.get(player);
    }

    public static void link(UUID a, UUID b) {
        // Null ids and self-links are ignored without any change.
        if (a == null || b == null || a.equals(b)) {
            return;
        }
        // Earlier partners of a and b lose their links and are not put into waiting.
        unlink(a);
        unlink(b);
        PARTNERS.put(a, b);
        PARTNERS.put(b, a);
        // A player who was waiting is now linked, so the waiting slot is freed.
        if (a.equals(waiting) || b.equals(waiting)) {
            waiting = null;
        }
        save();
    }

    public static boolean unlink(UUID player) {
        // Removing the forward entry returns the partner, so the reverse entry can be removed too.
        UUID partner = PARTNERS.remove(player);
        if (partner == null) {
            return false;
        }
        PARTNERS.remove(partner);
        save();
        return true;
    }

    /** Loest alle Verlinkungen und die Warteschlange. Gibt die Anzahl geloester Paare zurueck. */
    public static int resetAll() {
        // Counted before clearing; for example, 6 entries give 3 pairs.
        int paare = PARTNERS.size() / 2;
        PARTNERS.clear();
        waiting = null;
        save();
        return paare;
    }

    public static UUID waitingPlayer() {
        return waiting;
    }

    public static List<UUID[]> pairs() {
        List<UUID[]> result = new ArrayList<>();
        Set<UUID> gesehen = new HashSet<>();
        for (Map.Entry<UUID, UUID> entry : PARTNERS.entrySet()) {
            // The reverse entry of a pair already added is skipped, so each pair appears once, in
            // HashMap order.
            if (gesehen.contains(entry.getKey())) {
                continue;
            }
            gesehen.add(entry.getKey());
            gesehen.add(entry.getValue());
            result.add(new UUID[]{entry.getKey(), entry.getValue()});
        }
        return result;
    }

    private static void load(MinecraftServer server) {
        savePath = server.method_27050(class_5218.field_24188).resolve("chibi-helden-partner.json");
        // Cleared first, so a missing file means no links and nobody waiting.
        PARTNERS.clear();
        waiting = null;
        if (!Files.exists(savePath)) {
            return;
        }
        try {
            Map<String, String> raw = GSON.fromJson(Files.readString(savePath, StandardCharsets.UTF_8), MAP_TYPE);
            if (raw != null) {
                raw.forEach((key, value) -> {
                    try {
                        // The waiting player shares the file with the links under this reserved
                        // key.
                        if ("__waiting".equals(key)) {
                            waiting = UUID.fromString(value);
                        } else {
                            PARTNERS.put(UUID.fromString(key), UUID.fromString(value));
                        }
                    } catch (IllegalArgumentException ignored) {
                        // A bad entry is logged and skipped; other entries still load.
                        ChibiHelden.LOGGER.warn("[Herzen] Ungueltiger Eintrag in der Partnerdatei: {}", key);
                    }
                });
            }
            // Dividing by two assumes the file holds both directions, as save writes them.
            ChibiHelden.LOGGER.info("[Herzen] {} Verlinkungen geladen", PARTNERS.size() / 2);
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Herzen] Konnte Partnerdatei nicht lesen", e);
        }
    }

    private static void save() {
        if (savePath == null) {
            return;
        }
        Map<String, String> raw = new HashMap<>();
        PARTNERS.forEach((key, value) -> raw.put(key.toString(), value.toString()));
        if (waiting != null) {
            // Written only when someone is waiting, so load leaves waiting null otherwise.
            raw.put("__waiting", waiting.toString());
        }
        try {
            Files.writeString(savePath, GSON.toJson(raw), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Herzen] Konnte Partnerdatei nicht schreiben", e);
        }
    }
}
