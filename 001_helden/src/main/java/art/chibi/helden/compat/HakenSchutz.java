/*
 * Cancels damage whose source matches class_8111.field_42345 (logged as fall damage) for players
 * on a yo_hooks hook, and for NACHLAUF ticks after they were last seen on one. Every TAKT server
 * ticks, tick stamps each hooked player's UUID in LETZTER_HAKEN with the current server tick.
 * pruefe runs on each damage check and refuses that damage when amHaken is true right now or the
 * stamp is at most NACHLAUF ticks old. amHaken treats a nearby hook entity as attached if its NBT
 * holds the player's UUID or it lies within NAHBEREICH of the player.
 */
package art.chibi.helden.compat;

import art.chibi.helden.ChibiHelden;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

/**
 * Schuetzt vor Fallschaden, solange man an einem Greifhaken haengt - und noch
 * kurz nach dem Loslassen.
 */
public final class HakenSchutz {

    /**
     * An entity counts as a hook when the namespace of its registered type id equals this string.
     */
    private static final String HAKEN_MOD = "yo_hooks";
    /** Suchradius fuer Haken um den Spieler. */
    private static final double REICHWEITE = 64.0;
    /** Fremde Haken zaehlen nur in diesem Abstand zum Spieler. */
    private static final double NAHBEREICH = 8.0;
    /** Wie viele Ticks nach dem letzten Haken noch kein Fallschaden. */
    private static final int NACHLAUF = 120;
    /** Nur jeden vierten Tick pruefen. */
    private static final int TAKT = 4;

    /**
     * Counts server ticks up to TAKT; it is static, so one counter serves all players.
     */
    private static int zaehler = 0;
    /**
     * Server tick at which each player was last seen on a hook; written by tick, read by pruefe.
     */
    private static final Map<UUID, Long> LETZTER_HAKEN = new HashMap<>();

    private HakenSchutz() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(HakenSchutz::pruefe);
        ServerTickEvents.END_SERVER_TICK.register(HakenSchutz::tick);
        ChibiHelden.LOGGER.info("[Haken] Kein Fallschaden am Greifhaken ({} Ticks Nachlauf)",
                NACHLAUF);
    }

    private static void tick(MinecraftServer server) {
        // With TAKT 4 the player scan runs on every fourth call, so a stamp can lag the real hook
        // contact by up to three ticks.
        if (++zaehler < TAKT) return;
        zaehler = 0;
        long jetzt = server.method_3780();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!amHaken(player)) continue;
            // put returns the old stamp, so one call both updates it and tells whether this is a
            // new hook session: old 1000, now 1200 gives 200 > 120, so the message is logged
            // again.
            Long vorher = LETZTER_HAKEN.put(player.method_5667(), jetzt);
            // Log nur bei der ersten Beruehrung nach einer Pause.
            if (vorher == null || jetzt - vorher > NACHLAUF) {
                ChibiHelden.LOGGER.info("[Haken] {} haengt am Haken - Fallschaden aus",
                        player.method_5477().getString());
            }
        }
    }

    private static boolean pruefe(class_1309 entity, class_1282 source, float amount) {
        // Non-players and every other damage type pass through; returning true lets the damage
        // happen.
        if (!(entity instanceof class_3222 player)) return true;
        if (!source.method_49708(class_8111.field_42345)) return true;

        if (amHaken(player)) return false;

        // Ausrollen nach dem Loslassen.
        Long zuletzt = LETZTER_HAKEN.get(player.method_5667());
        if (zuletzt == null) return true;
        // Example: stamp at tick 5000, damage at 5100 gives 100 <= 120 and is cancelled; at 5121
        // the difference is 121 and the damage goes through.
        long her = player.method_5682().method_3780() - zuletzt;
        if (her <= NACHLAUF) {
            ChibiHelden.LOGGER.info("[Haken] Fallschaden fuer {} abgefangen ({} Ticks nach dem Haken)",
                    player.method_5477().getString(), her);
            return false;
        }
        return true;
    }

    /** Haengt ein eigener oder ein naher Haken am Spieler? */
    private static boolean amHaken(class_3222 player) {
        try {
            // Search box built from the player's box and REICHWEITE; the filter keeps only
            // entities whose type id lies in the HAKEN_MOD namespace.
            class_238 umkreis = player.method_5829().method_1014(REICHWEITE);
            List<class_1297> nahebei = player.method_51469()
                    .method_8333(player, umkreis, e ->
                            HAKEN_MOD.equals(class_7923.field_41177.method_10221(e.method_5864()).method_12836()));
            for (class_1297 e : nahebei) {
                // The player's own hooks count anywhere in the box, others only within NAHBEREICH,
                // compared as squared distance (8 * 8 = 64).
                if (gehoert(e, player.method_5667())) return true;
                if (e.method_5858(player) <= NAHBEREICH * NAHBEREICH) return true;
            }
            return false;
        } catch (Throwable t) {
            // Any error counts as not hooked, so the damage then applies normally instead of the
            // event handler failing.
            ChibiHelden.LOGGER.error("[Haken] Pruefung fehlgeschlagen", t);
            return false;
        }
    }

    /** Sucht im NBT des Hakens nach der UUID des Spielers. */
    private static boolean gehoert(class_1297 haken, UUID spieler) {
        // Writes the hook's whole NBT into a fresh compound and checks each top-level key that
        // passes method_25928, so the owner's key name need not be known; nested tags are not
        // searched.
        class_2487 nbt = new class_2487();
        haken.method_5647(nbt);
        for (String schluessel : nbt.method_10541()) {
            if (!nbt.method_25928(schluessel)) continue;
            if (spieler.equals(nbt.method_25926(schluessel))) return true;
        }
        return false;
    }
}
