/*
 * Keeps each player's heart count in memory and mirrors the whole map into a JSON file in the
 * world folder. load runs once the server has started and sets the file path. Until then save does
 * nothing, and load clears anything stored earlier. Players without an entry read as START_HEARTS.
 * Every set or add rewrites the file at once. Values are clamped from 0 up to Kopfgeld.maxHerzen
 * for that player.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Haelt fuer jeden Spieler die Herzen (0 bis 3, Startwert 3) und speichert alles als
 * JSON neben der Welt, damit es einen Server-Neustart ueberlebt. Jede Aenderung
 * speichert sofort.
 */
public final class HeartManager {

    public static final int START_HEARTS = 3;
    public static final int MAX_HEARTS = 3;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gson needs this TypeToken to keep the generic map type. File keys are UUID strings.
     */
    private static final Type MAP_TYPE = new TypeToken<HashMap<String, Integer>>() {}.getType();

    private static final Map<UUID, Integer> HEARTS = new HashMap<>();
    private static Path savePath;

    private HeartManager() {}

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(HeartManager::load);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());
    }

    public static int get(UUID player) {
        // Unknown players are not stored until their first change.
        return HEARTS.getOrDefault(player, START_HEARTS);
    }

    /** Setzt die Herzen (begrenzt auf 0 bis {@link Kopfgeld#maxHerzen}) und gibt den neuen Wert zurueck. */
    public static int set(UUID player, int hearts) {
        // For example, with a maximum of 3, set(5) stores 3 and set(-2) stores 0. Returning the
        // stored value lets callers see the clamp.
        int clamped = Math.max(0, Math.min(Kopfgeld.maxHerzen(player), hearts));
        HEARTS.put(player, clamped);
        save();
        return clamped;
    }

    public static int add(UUID player, int delta) {
        // Starts from get, so add(-1) on an unknown player stores START_HEARTS - 1 = 2.
        return set(player, get(player) + delta);
    }

    public static Map<UUID, Integer> all() {
        // Returns a copy, so callers cannot change the stored map through it.
        return new HashMap<>(HEARTS);
    }

    private static void load(MinecraftServer server) {
        savePath = server.method_27050(class_5218.field_24188).resolve("chibi-helden-herzen.json");
        // Cleared first, so a missing or unreadable file leaves everyone at START_HEARTS.
        HEARTS.clear();
        if (!Files.exists(savePath)) {
            ChibiHelden.LOGGER.info("[Herzen] Keine Speicherdatei gefunden, alle starten mit {}", START_HEARTS);
            return;
        }
        try {
            String json = Files.readString(savePath, StandardCharsets.UTF_8);
            Map<String, Integer> raw = GSON.fromJson(json, MAP_TYPE);
            if (raw != null) {
                raw.forEach((key, value) -> {
                    try {
                        // A key that is not a UUID is logged and skipped; other entries still
                        // load.
                        HEARTS.put(UUID.fromString(key), value);
                    } catch (IllegalArgumentException ignored) {
                        ChibiHelden.LOGGER.warn("[Herzen] Ungueltige UUID in Speicherdatei: {}", key);
                    }
                });
            }
            ChibiHelden.LOGGER.info("[Herzen] {} Eintraege geladen", HEARTS.size());
        } catch (IOException e) {
            // On a read failure the map stays empty, and later saves overwrite the file.
            ChibiHelden.LOGGER.error("[Herzen] Konnte Speicherdatei nicht lesen", e);
        }
    }

    private static void save() {
        if (savePath == null) {
            return;
        }
        Map<String, Integer> raw = new HashMap<>();
        // Keys are turned into strings to match the format load expects.
        HEARTS.forEach((key, value) -> raw.put(key.toString(), value));
        try {
            Files.writeString(savePath, GSON.toJson(raw), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Herzen] Konnte Speicherdatei nicht schreiben", e);
        }
    }
}
