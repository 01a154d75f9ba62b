/*
 * Holds each player to ERLAUBT unlocked backpack slots and moves backpacks out of higher slots
 * into the main inventory. Every TAKT server ticks, tick runs sperreUeberzaehlige, which swaps an
 * over-large unlock set for a fresh one with ERLAUBT unlocked, then raeumeFaecher, which saves and
 * removes backpacks from slot index ERLAUBT upward. AUFGEGEBEN marks players whose reset failed so
 * it is not retried, and LETZTE_MELDUNG rate-limits chat messages; both are cleared for a player
 * on join and on disconnect.
 */
package art.chibi.helden.compat;

import art.chibi.helden.ChibiHelden;

import com.mrcrayfish.backpacked.BackpackHelper;
import com.mrcrayfish.backpacked.common.backpack.UnlockableSlots;
import com.mrcrayfish.backpacked.core.ModSyncedDataKeys;
import com.mrcrayfish.backpacked.inventory.BackpackInventory;
import com.mrcrayfish.backpacked.inventory.BackpackedInventoryAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Laesst jedem Spieler nur ein Rucksack-Fach: ueberzaehlige Freischaltungen werden
 * zurueckgedreht und belegte Zusatzfaecher ins Inventar geraeumt.
 */
public final class RucksackWache {

    /** Wie viele Faecher freigeschaltet bleiben duerfen. */
    private static final int ERLAUBT = 1;

    /** ~1 Sekunde. */
    private static final int TAKT = 20;

    // Mindestabstand zwischen zwei Meldungen an denselben Spieler, in Ticks.
    private static final int MELDESPERRE = 20 * 15;

    /**
     * One static counter for all players, reset each time the scan runs.
     */
    private static int zaehler = 0;
    /**
     * Server tick of the last chat message per player, shared by all message texts.
     */
    private static final Map<UUID, Long> LETZTE_MELDUNG = new HashMap<>();
    /** Spieler, bei denen das Zurueckdrehen gescheitert ist - wird nicht wiederholt. */
    private static final Set<UUID> AUFGEGEBEN = new HashSet<>();

    private RucksackWache() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(RucksackWache::tick);
        // Beim Beitreten Zustand zuruecksetzen und protokollieren.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Dropping the give-up mark means each new session tries the reset once more.
            AUFGEGEBEN.remove(handler.method_32311().method_5667());
            LETZTE_MELDUNG.remove(handler.method_32311().method_5667());
            // Only logs the slot state on join; nothing is changed here.
            bericht(handler.method_32311());
        });
        // Beim Verlassen Zustand vergessen.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Guards the lookups, since the UUID is read off this player.
            if (handler.method_32311() != null) {
                AUFGEGEBEN.remove(handler.method_32311().method_5667());
                LETZTE_MELDUNG.remove(handler.method_32311().method_5667());
            }
        });
        ChibiHelden.LOGGER.info("[Rucksack] Wache aktiv - nur {} Fach nutzbar", ERLAUBT);
    }

    private static void tick(MinecraftServer server) {
        if (++zaehler < TAKT) return;
        zaehler = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            // Both run each cycle, so a slot that is unlocked or filled again is handled within
            // about TAKT ticks.
            sperreUeberzaehlige(player);
            raeumeFaecher(player);
        }
    }

    /**
     * Drueckt zu viele freigeschaltete Faecher zurueck auf {@link #ERLAUBT}.
     *
     * @return ob etwas zurueckgedreht wurde.
     */
    public static boolean sperreUeberzaehlige(class_3222 player) {
        UUID id = player.method_5667();
        // Players in AUFGEGEBEN are skipped until they join again.
        if (AUFGEGEBEN.contains(id)) return false;
        try {
            UnlockableSlots jetzt = BackpackHelper.getBackpackUnlockableSlots(player);
            // Nothing to do when the slot data is missing or at most ERLAUBT slots are unlocked.
            if (jetzt == null || jetzt.getUnlockCount() <= ERLAUBT) return false;

            int max = jetzt.getMaxSlots();
            // The fresh set keeps the same maximum, so only the unlocked count shrinks: "4 von 9"
            // in the log becomes 1 of 9.
            UnlockableSlots frisch = new UnlockableSlots(max);
            BackpackHelper.unlockInitialSlots(frisch, ERLAUBT);
            ModSyncedDataKeys.UNLOCKABLE_BACKPACK_SLOTS.setValue(player, frisch);

            // Pruefen, ob das Zuruecksetzen angekommen ist; sonst aufgeben.
            UnlockableSlots danach = BackpackHelper.getBackpackUnlockableSlots(player);
            if (danach != null && danach.getUnlockCount() > ERLAUBT) {
                AUFGEGEBEN.add(id);
                ChibiHelden.LOGGER.warn("[Rucksack] Zurueckdrehen bei {} kommt nicht an ({} von {} bleiben offen) - wird nicht wiederholt",
                        player.method_5477().getString(), danach.getUnlockCount(), max);
                return false;
            }

            ChibiHelden.LOGGER.info("[Rucksack] {} hatte {} von {} Faechern offen - zurueck auf {}",
                    player.method_5477().getString(), jetzt.getUnlockCount(), max, ERLAUBT);
            melde(player, "Es bleibt bei einem Rucksack-Fach");
            return true;
        } catch (Throwable t) {
            // An exception also gives up on this player so the same error is not logged each
            // cycle.
            AUFGEGEBEN.add(id);
            ChibiHelden.LOGGER.error("[Rucksack] Freischaltung nicht zurueckdrehbar - wird bei diesem Spieler nicht wiederholt", t);
            return false;
        }
    }

    /** Gibt alle Faecher ab Index 1 ins Inventar zurueck. */
    private static void raeumeFaecher(class_3222 player) {
        try {
            class_2371<class_1799> faecher = BackpackHelper.getBackpacks(player);
            // Starts at index ERLAUBT, so slot 0 stays untouched; empty slots are skipped.
            for (int fach = ERLAUBT; fach < faecher.size(); fach++) {
                class_1799 rucksack = faecher.get(fach);
                if (rucksack == null || rucksack.method_7960()) continue;

                // 1. Inhalt sichern, bevor irgendwas mit dem Stapel passiert
                sichereInhalt(player, fach);

                // 2. Den gespeicherten Stapel zurueckgeben
                class_1799 zurueck = BackpackHelper.getBackpackStack(player, fach).method_7972();
                // The slot is emptied before the copy goes into the main inventory, so the
                // backpack is not in both at once.
                BackpackHelper.setBackpackStack(player, class_1799.field_8037, fach);
                player.method_31548().method_7398(zurueck);
                // Called per slot, but melde's rate limit lets at most one message through per 300
                // ticks.
                melde(player, "Nur ein Rucksack am Mann - der zweite ist zurueck im Inventar");
                ChibiHelden.LOGGER.info("[Rucksack] {} hatte Fach {} belegt - zurueckgegeben",
                        player.method_5477().getString(), fach + 1);
            }
        } catch (Throwable t) {
            // An error ends this player's pass for this cycle; the next cycle tries again.
            ChibiHelden.LOGGER.error("[Rucksack] Faecher nicht raeumbar", t);
        }
    }

    /** Schreibt den Inhalt des offenen Rucksack-Inventars in den Stapel. */
    private static void sichereInhalt(class_3222 player, int fach) {
        try {
            if (player instanceof BackpackedInventoryAccess zugriff) {
                BackpackInventory inventar = zugriff.backpacked$GetBackpackInventory(fach);
                if (inventar != null) inventar.saveItemsToStack();
            }
        } catch (Throwable t) {
            ChibiHelden.LOGGER.warn("[Rucksack] Inhalt von Fach {} nicht gesichert: {}",
                    fach + 1, t.toString());
        }
    }

    private static void melde(class_3222 player, String text) {
        // Ticks des Servers, nicht der Spielzeit.
        long jetzt = player.method_5682().method_3780();
        Long letzte = LETZTE_MELDUNG.get(player.method_5667());
        // MELDESPERRE is 20 * 15 = 300 ticks: last message at 1000, now 1200 gives 200 < 300 and
        // is suppressed; at 1300 it is sent.
        if (letzte != null && jetzt - letzte < MELDESPERRE) return;
        LETZTE_MELDUNG.put(player.method_5667(), jetzt);
        player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1061), false);
    }

    private static void bericht(class_3222 player) {
        try {
            class_2371<class_1799> faecher = BackpackHelper.getBackpacks(player);
            // Slot data may be null, in which case the unlocked count is logged as "?".
            UnlockableSlots slots = BackpackHelper.getBackpackUnlockableSlots(player);
            ChibiHelden.LOGGER.info("[Rucksack] {}: {} Faecher, davon {} freigeschaltet, erlaubt {}",
                    player.method_5477().getString(), faecher.size(),
                    slots == null ? "?" : slots.getUnlockCount(), ERLAUBT);
        } catch (Throwable t) {
            ChibiHelden.LOGGER.error("[Rucksack] Zustand nicht lesbar", t);
        }
    }
}
