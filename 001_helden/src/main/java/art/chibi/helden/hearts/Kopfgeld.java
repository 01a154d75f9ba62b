/*
 * Runs a two-partner bounty: a start timestamp, a once-only announcement flag and a per-player
 * status map, all kept in memory and written to a JSON file after every change. register hooks
 * loading to server start, saving to server stop, and a check every 20 ticks that broadcasts once
 * when DAUER_MS has passed since the start. On a death, kampfTod uses istKopfgeldKill to decide
 * the outcome. If the hunting partner made the kill, that hunter's status becomes ERLEDIGT, which
 * lets maxHerzen allow one extra heart. On any other death, the hunter's open bounty lapses.
 */
package art.chibi.helden.hearts;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.HeldenText;
import art.chibi.helden.net.HeldenNetworking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Das Kopfgeld: Zwei Wochen nach dem Start wird jeder Held zum Kopfgeld seines Partners.
 * Erledigt ein Held seinen Partner im Kampf, bekommt er ein viertes Herz.
 *
 * <p>Status pro Held: {@code OFFEN} / {@code ERLEDIGT} / {@code VERFALLEN}.
 */
public final class Kopfgeld {

    private Kopfgeld() {
    }

    public enum Status { OFFEN, ERLEDIGT, VERFALLEN }

    /** 14 Tage in Millisekunden. */
    public static final long DAUER_MS = 14L * 24 * 60 * 60 * 1000;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Only players whose status has changed are stored here, and status() treats a missing entry
     * as OFFEN. Every start, reset and load clears the map.
     */
    private static final Map<UUID, Status> STATUS = new HashMap<>();
    /** 0 = nie gestartet. */
    private static long start = 0L;
    /**
     * Stays true once the activation broadcast has gone out. It is saved with the rest of the
     * state, so a restart does not announce again.
     */
    private static boolean verkuendet = false;
    private static int ticks = 0;
    /**
     * Stays null until load runs on SERVER_STARTED, so any earlier save() writes nothing.
     */
    private static Path savePath;

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(Kopfgeld::load);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Nicht jeden Tick pruefen.
            if (++ticks % 20 != 0) return;
            // The flag is set and saved before broadcasting, so the message goes out only once per
            // start.
            if (!verkuendet && istAktiv()) {
                verkuendet = true;
                save();
                broadcast(server, HeldenText.praefix()
                        .method_10852(class_2561.method_43470("Das Kopfgeld ist aktiv! Schau über deine Herzen - dort ist dein Ziel")
                                .method_27695(class_124.field_1065, class_124.field_1067)));
                syncAlle(server);
            }
        });
    }

    /** Hat das Kopfgeld bereits begonnen? */
    public static boolean istAktiv() {
        // Example: with start = 1000, the bounty counts as active from 1000 + 1,209,600,000 =
        // 1,209,601,000 ms. A start of 0 is never active.
        return start > 0 && System.currentTimeMillis() >= start + DAUER_MS;
    }

    /** Startzeit oder 0, wenn nie gestartet. */
    public static long start() {
        return start;
    }

    public static Status status(UUID spieler) {
        return STATUS.getOrDefault(spieler, Status.OFFEN);
    }

    /**
     * Wie viele Herzen darf dieser Held maximal haben?
     * 3 Normal, 4 nach erledigtem Kopfgeld. Verfallenes Kopfgeld bringt kein viertes Herz.
     */
    public static int maxHerzen(UUID spieler) {
        // Both OFFEN and VERFALLEN give HeartManager.MAX_HEARTS, and only ERLEDIGT adds one.
        return status(spieler) == Status.ERLEDIGT ? HeartManager.MAX_HEARTS + 1 : HeartManager.MAX_HEARTS;
    }

    /** Startet das Kopfgeld. */
    public static void starten(MinecraftServer server) {
        // Statuses reset, but istAktiv stays false until DAUER_MS has passed. The tick check then
        // announces the start and syncs clients.
        start = System.currentTimeMillis();
        verkuendet = false;
        STATUS.clear();
        save();
        syncAlle(server);
    }

    /**
     * Macht das Kopfgeld sofort scharf - bereits eine ganze Dauer in der Vergangenheit.
     */
    public static void jetztStarten(MinecraftServer server) {
        // Moving the start back by exactly DAUER_MS makes istAktiv true at once. No sync happens
        // here because verkuendet is false, so the tick check announces and syncs within 20 ticks.
        start = System.currentTimeMillis() - DAUER_MS;
        verkuendet = false;
        STATUS.clear();
        save();
    }

    /** Setzt das Kopfgeld komplett zurueck. */
    public static void zuruecksetzen(MinecraftServer server) {
        start = 0L;
        verkuendet = false;
        STATUS.clear();
        save();
        // Herzen ueber dem neuen Maximum auf dieses kappen.
        HeartManager.all().forEach((spieler, herzen) -> {
            if (herzen > maxHerzen(spieler)) HeartManager.set(spieler, maxHerzen(spieler));
        });
        syncAlle(server);
    }

    /**
     * Zaehlt dieser Kill das Kopfgeld?
     *
     * @param opfer  der getoetete Spieler
     * @param killer der auslösende Spieler (oder {@code null})
     */
    public static boolean istKopfgeldKill(class_3222 opfer, class_1297 killer) {
        if (!istAktiv()) return false;
        // The pattern match also rejects a null killer and any killer that is not a player.
        if (!(killer instanceof class_3222 k)) return false;
        if (k == opfer) return false;
        UUID jaegerId = PartnerManager.partnerOf(opfer.method_5667());
        // The victim's partner is the hunter. If partnerOf gives null, equals fails and the kill
        // does not count. A hunter whose bounty is already ERLEDIGT or VERFALLEN cannot score
        // again.
        return k.method_5667().equals(jaegerId) && status(jaegerId) == Status.OFFEN;
    }

    /**
     * Wertet den Tod eines Spielers fuer das Kopfgeld aus. Liefert {@code true}, wenn der Opfer-Held
     * sein Herz behalten darf. {@code scheidetAus} bestimmt nur den Text an den Jaeger.
     */
    public static boolean kampfTod(MinecraftServer server, class_3222 opfer, class_3222 killer, boolean scheidetAus) {
        if (!istAktiv()) return false;

        if (istKopfgeldKill(opfer, killer)) {
            STATUS.put(killer.method_5667(), Status.ERLEDIGT);
            // The victim loses their own open bounty. If the victim's status is already ERLEDIGT,
            // it is kept, so they keep their extra heart.
            if (status(opfer.method_5667()) == Status.OFFEN) {
                STATUS.put(opfer.method_5667(), Status.VERFALLEN);
            }
            save();

            // The added heart fits because the status change above has already raised this
            // killer's maxHerzen.
            HeartManager.add(killer.method_5667(), 1);
            HeldenNetworking.sync(killer);
            HeldenNetworking.sync(opfer);

            broadcast(server, HeldenText.praefix()
                    .method_10852(class_2561.method_43470(killer.method_5477().getString()).method_27692(class_124.field_1060))
                    .method_10852(class_2561.method_43470(" hat das Kopfgeld ").method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470(opfer.method_5477().getString()).method_27692(class_124.field_1061))
                    .method_10852(class_2561.method_43470(" erledigt und bekommt ein 4. Herz").method_27692(class_124.field_1068)));
            opfer.method_7353(HeldenText.praefix()
                    .method_10852(class_2561.method_43470("Dein Kopfgeld hat dich erwischt - du verlierst kein Herz, aber dein Kopfgeld ist weg")
                            .method_27692(class_124.field_1080)), false);
            return true;
        }

        // Any other death still ends the partner's open bounty, whoever the killer was.
        UUID jaegerId = PartnerManager.partnerOf(opfer.method_5667());
        if (jaegerId != null && status(jaegerId) == Status.OFFEN) {
            // The hunter is looked up only to sync and notify them; the status change is made even
            // when the lookup gives null.
            class_3222 jaeger = server.method_3760().method_14602(jaegerId);
            STATUS.put(jaegerId, Status.VERFALLEN);
            save();

            if (jaeger != null) {
                HeldenNetworking.sync(jaeger);
                jaeger.method_7353(HeldenText.praefix()
                        .method_10852(class_2561.method_43470("Dein Kopfgeld " + opfer.method_5477().getString() + " ist "
                                + (scheidetAus ? "ausgeschieden" : "von jemand anderem getötet worden")
                                + " - das 4. Herz ist weg").method_27692(class_124.field_1080)), false);
            }
        }
        return false;
    }

    public static void syncAlle(MinecraftServer server) {
        // Lets callers pass a null server, in which case nothing is sent.
        if (server == null) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            HeldenNetworking.sync(player);
        }
    }

    /** Broadcast an alle Spieler online. */
    private static void broadcast(MinecraftServer server, class_2561 text) {
        server.method_3760().method_43514(text, false);
    }

    // --- Persistenz ---

    /** Gespeicherter Zustand. */
    private static final class Stand {
        long start;
        boolean verkuendet;
        /** UUID-String auf {@link Status}-Namen. */
        Map<String, String> status = new HashMap<>();
    }

    private static void load(MinecraftServer server) {
        // load resets all state first, so a missing, empty or unreadable file leaves the bounty
        // never started.
        savePath = server.method_27050(class_5218.field_24188).resolve("chibi-helden-kopfgeld.json");
        start = 0L;
        verkuendet = false;
        STATUS.clear();
        if (!Files.exists(savePath)) return;
        try {
            Stand stand = GSON.fromJson(Files.readString(savePath, StandardCharsets.UTF_8), Stand.class);
            // fromJson returns null for empty input, which keeps the reset defaults.
            if (stand == null) return;
            start = stand.start;
            verkuendet = stand.verkuendet;
            if (stand.status != null) {
                stand.status.forEach((schluessel, name) -> {
                    try {
                        // A malformed UUID or an unknown status name throws
                        // IllegalArgumentException. Only that entry is skipped with a warning, and
                        // the rest still load.
                        STATUS.put(UUID.fromString(schluessel), Status.valueOf(name));
                    } catch (IllegalArgumentException err) {
                        ChibiHelden.LOGGER.warn("[Kopfgeld] Ungueltiger Eintrag: {}={}", schluessel, name);
                    }
                });
            }
            ChibiHelden.LOGGER.info("[Kopfgeld] geladen, Start {}, {} Eintraege", start, STATUS.size());
        } catch (IOException err) {
            // Entries read before a failed read stay as they are, and the state is otherwise the
            // reset defaults.
            ChibiHelden.LOGGER.error("[Kopfgeld] Konnte Speicherdatei nicht lesen", err);
        }
    }

    private static void save() {
        if (savePath == null) return;
        Stand stand = new Stand();
        stand.start = start;
        stand.verkuendet = verkuendet;
        // Keys and values are stored as strings, which is the form load parses back with
        // UUID.fromString and Status.valueOf.
        STATUS.forEach((uuid, status) -> stand.status.put(uuid.toString(), status.name()));
        try {
            // Each save rewrites the whole file. A failed write is only logged, and the in-memory
            // state stays valid until the next save.
            Files.writeString(savePath, GSON.toJson(stand), StandardCharsets.UTF_8);
        } catch (IOException err) {
            ChibiHelden.LOGGER.error("[Kopfgeld] Konnte Speicherdatei nicht schreiben", err);
        }
    }
}
