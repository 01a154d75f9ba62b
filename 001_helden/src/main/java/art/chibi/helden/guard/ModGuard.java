/*
 * Checks each joining player's client-reported mod list against a substring blocklist and a map of
 * required mod ids, then reports anyone who fails or never answers and kicks them while
 * enforcement is on. On join a deadline goes into PENDING. The MODLIST receiver parses the list
 * and queues pruefe on the server thread, which clears that deadline. The end-of-tick hook reports
 * each player whose deadline passed without a list. Every finding goes through melde, which logs
 * it, notifies operators and kicks depending on the shared enforce flag.
 */
package art.chibi.helden.guard;

import art.chibi.helden.ChibiHelden;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Die Wache: prueft beim Beitritt anhand der vom Client geschickten Mod-Liste, ob der
 * Spieler das volle Paket traegt. Eine gesperrte Mod, fehlende Pflicht-Mods oder gar
 * keine Antwort werden den Ops gemeldet und fuehren, wenn die Wache scharf ist, zum
 * Rauswurf.
 */
public final class ModGuard {

    /** Paket-Kanal fuer die Mod-Liste. */
    public static final class_2960 MODLIST = new class_2960("chibi-helden", "modlist");

    private static final String PAKET = "https://modpack.example/download/";
    /**
     * Multiplied by 20 on join, so 8 gives a deadline 160 server ticks after joining.
     */
    private static final int TIMEOUT_SECONDS = 8;

    /** Teilstrings von Mods, die nicht erlaubt sind - ein Treffer wird gemeldet. */
    private static final Set<String> GESPERRT = Set.of(
            "meteor", "wurst", "baritone", "impact", "aristois", "future", "sigma", "rusherhack",
            "wexside", "inertia-bypass", "xray", "seedcracker", "autofish", "killaura",
            "reachdisplay"
    );

    /** mod_id -> Name fuer Meldungen. */
    private static final Map<String, String> PFLICHT = new LinkedHashMap<>();

    static {
        // Keys are compared exactly against the lowercased ids the client sends. Values only
        // appear in messages, in this insertion order.
        PFLICHT.put("fabric-api", "Fabric API");
        PFLICHT.put("framework", "Framework");
        PFLICHT.put("backpacked", "Backpacked");
        PFLICHT.put("backpacked_shells", "Backpacked Shells");
        PFLICHT.put("backpackedwoc", "Backpacked World of Color");
        PFLICHT.put("carryon", "Carry On");
        PFLICHT.put("comforts", "Comforts");
        PFLICHT.put("configured", "Configured");
        PFLICHT.put("voicechat", "Simple Voice Chat");             // Proximity Voice
        PFLICHT.put("chibi-helden", "Chibi Helden");
        PFLICHT.put("chibi-helden-config", "Chibi Helden Einstellungen");
        PFLICHT.put("yo_hooks", "Yori3os Grappling Hooks");
        PFLICHT.put("architectury", "Architectury API");
        PFLICHT.put("yet_another_config_lib_v3", "YetAnotherConfigLib");
        PFLICHT.put("mcwfurnitures", "Macaws Furniture");
    }

    // Standard: rauswerfen.
    private static boolean enforce = true;

    /**
     * Maps a player id to the server tick by which a mod list must arrive. An entry leaves when
     * the list arrives, on disconnect, or when tick reports it.
     */
    private static final Map<UUID, Long> PENDING = new HashMap<>();
    private static final Set<UUID> GEPRUEFT = new HashSet<>();

    private ModGuard() {}

    public static boolean isEnforcing() {
        return enforce;
    }

    /** Schaltet das Rauswerfen an oder aus. */
    public static void setEnforcing(boolean value) {
        // Affects every later report, including timeouts of players who joined before the switch,
        // because melde reads the flag when it reports.
        enforce = value;
    }

    public static int pflichtAnzahl() {
        return PFLICHT.size();
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(MODLIST, (server, player, handler, buf, sender) -> {
            // The count comes from the packet itself, so it can be any int, including negative or
            // far more than was sent.
            int anzahl = buf.method_10816();
            // Jeder Eintrag belegt mindestens ein Byte, mehr kann das Paket nicht enthalten.
            List<String> mods = new ArrayList<>(Math.max(0, Math.min(anzahl, buf.readableBytes())));
            // The capacity above is capped, so a claimed count of 1,000,000 with 200 readable
            // bytes reserves 200 slots. The loop still reads exactly the claimed count.
            for (int i = 0; i < anzahl; i++) {
                mods.add(buf.method_19772());
            }
            // Fabric runs the receiver on the network thread, so the check is queued onto the
            // server with execute. The check touches the shared maps and the player list.
            server.execute(() -> pruefe(player, mods));
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // 8 Sekunden fuer die Antwort.
            PENDING.put(player.method_5667(), server.method_3780() + TIMEOUT_SECONDS * 20L);
            // A rejoin starts a fresh check, so an earlier result does not carry over.
            GEPRUEFT.remove(player.method_5667());
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The player can be null here, so both maps are only cleaned when a player is present.
            if (handler.method_32311() != null) {
                PENDING.remove(handler.method_32311().method_5667());
                GEPRUEFT.remove(handler.method_32311().method_5667());
            }
        });

        // Timeouts are only detected here, once per server tick.
        ServerTickEvents.END_SERVER_TICK.register(ModGuard::tick);

        ChibiHelden.LOGGER.info("[Wache] Mod-Pruefung geladen - Modus: {}, {} Pflicht-Mods",
                enforce ? "rauswerfen" : "nur melden", PFLICHT.size());
    }

    private static void pruefe(class_3222 player, List<String> mods) {
        // Dropping the deadline first keeps tick from also reporting a timeout for this player.
        PENDING.remove(player.method_5667());
        GEPRUEFT.add(player.method_5667());

        // Lowercasing into a set lets "Meteor" and "meteor" match the same entries and removes
        // duplicates.
        Set<String> geladen = new HashSet<>();
        for (String mod : mods) {
            geladen.add(mod.toLowerCase(Locale.ROOT));
        }

        // Erst die Verbotsliste, dann die Pflicht-Mods.
        for (String mod : geladen) {
            for (String verboten : GESPERRT) {
                // This is a substring match: "Meteor-Client" becomes "meteor-client", which
                // contains "meteor". Only the first hit is reported, and the return skips the
                // required-mod check.
                if (mod.contains(verboten)) {
                    melde(player, "gesperrte Mod: " + mod);
                    return;
                }
            }
        }

        List<String> fehlt = new ArrayList<>();
        for (Map.Entry<String, String> eintrag : PFLICHT.entrySet()) {
            // Ids must match exactly after lowercasing. A player lacking voicechat and carryon
            // gets "es fehlen 2 von 15 Pflicht-Mods" with the names in map order.
            if (!geladen.contains(eintrag.getKey())) {
                fehlt.add(eintrag.getValue());
            }
        }
        if (!fehlt.isEmpty()) {
            melde(player, "es fehlen " + fehlt.size() + " von " + PFLICHT.size() + " Pflicht-Mods: "
                    + String.join(", ", fehlt));
            return;
        }

        // Reached only when no blocked substring matched and all 15 required ids are present.
        ChibiHelden.LOGGER.info("[Wache] {} ausgewiesen, {} Mods, alle {} Pflicht-Mods da",
                player.method_5477().getString(), mods.size(), PFLICHT.size());
    }

    private static void tick(MinecraftServer server) {
        // Skips the clock read and iteration when no check is outstanding.
        if (PENDING.isEmpty()) {
            return;
        }
        long now = server.method_3780();
        for (Iterator<Map.Entry<UUID, Long>> it = PENDING.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Long> entry = it.next();
            // A deadline equal to the current tick already counts as expired.
            if (now < entry.getValue()) {
                continue;
            }
            // Removing through the iterator is the only way to drop entries from this HashMap
            // while looping over it.
            it.remove();
            // Null when the player is no longer online; nothing is then reported.
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                melde(player, "keine Antwort - das Modpack fehlt ganz oder ist veraltet");
            }
        }
    }

    private static void melde(class_3222 player, String grund) {
        // Logged in every mode; the suffix marks reports that will not kick.
        ChibiHelden.LOGGER.warn("[Wache] {}: {}{}",
                player.method_5477().getString(), grund, enforce ? "" : " (nur gemeldet, nicht scharf)");

        MinecraftServer server = player.method_5682();
        // Without a server, operators are not notified, but the kick below still runs.
        if (server != null) {
            class_2561 hinweis = class_2561.method_43470("[Wache] " + player.method_5477().getString() + ": " + grund)
                    .method_27692(class_124.field_1061);
            for (class_3222 op : server.method_3760().method_14571()) {
                // Only players who pass this player-list check on their profile get the red
                // notice.
                if (server.method_3760().method_14569(op.method_7334())) {
                    op.method_7353(hinweis, false);
                }
            }
        }

        if (enforce) {
            // The kick text is the heading, the reason in red, then the hint line and the PAKET
            // address.
            player.field_13987.method_14367(class_2561.method_43470("Chibi Helden\n\n")
                    .method_27692(class_124.field_1065)
                    .method_10852(class_2561.method_43470(grund + "\n\n").method_27692(class_124.field_1061))
                    .method_10852(class_2561.method_43470("Hier gibt es das vollstaendige Paket:\n").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(PAKET).method_27692(class_124.field_1075)));
        }
    }
}
