/*
 * Player deaths are caught through the allow-death event, and what was held aside is handed back
 * at respawn. onDeath always lets the death go ahead. Before that it stashes the player's
 * experience and, unless the gamerule or an out-of-hearts combat death applies, moves a random
 * share of occupied slots into SAVED, keyed by UUID. giveBack runs after respawn, removes both
 * entries and puts them into the new player object. The two static maps link the death and respawn
 * handlers, so stashed items only come back once a respawn follows the death.
 */
package art.chibi.helden.death;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.compat.RucksackDrop;
import art.chibi.helden.graves.GraveManager;
import art.chibi.helden.hearts.HeartManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Verteilt beim Tod das Inventar neu:
 * - Spielregel keepInventory: alles bleibt beim Spieler
 * - im Kampf und ohne Herzen: alles inklusive Rucksack ins Grab
 * - sonst: 50 Prozent zufällige Stücke bleiben, der Rest kommt ins Grab
 *
 * Lösung: beim Tod wandert die zufällige Hälfte in einen Zwischenspeicher,
 * beim Respawn kommt sie zurück. Die Erfahrung wird ebenso zwischengespeichert.
 */
public final class KeepInventory {

    /**
     * Fraction of occupied slots held back from the grave, applied with Math.round in onDeath.
     */
    public static final double KEEP_SHARE = 0.5;

    /** Spieler-UUID → gespeicherte Stücke (Slot → Stack). */
    private static final Map<UUID, Map<Integer, class_1799>> SAVED = new HashMap<>();

    /**
     * Total experience taken at death, added back at respawn; removed on read so a later respawn
     * finds nothing.
     */
    private static final Map<UUID, Integer> SAVED_XP = new HashMap<>();

    private KeepInventory() {}

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register(KeepInventory::onDeath);

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            giveBack(newPlayer);
        });
    }

    /**
     * Returns true on every path, so the death is never cancelled here; only inventory and
     * experience are rearranged.
     */
    private static boolean onDeath(class_1309 entity, class_1282 source, float amount) {
        if (!(entity instanceof class_3222 player)) return true;
        // Totem: der Spieler stirbt nicht, Inventar und Erfahrung bleiben
        if (GraveManager.rettetTotem(player, source)) return true;

        // Experience is stashed and zeroed before the gamerule check, so even with keepInventory
        // it leaves the dead player and returns at respawn.
        SAVED_XP.put(player.method_5667(), player.field_7495);
        player.field_7495 = 0;
        player.field_7520 = 0;
        player.field_7510 = 0.0f;

        // Spielregel keepInventory: bleibt alles erhalten
        if (player.method_37908().method_8450().method_8355(class_1928.field_19389)) {
            return true;
        }

        boolean byPlayer = source.method_5529() instanceof class_3222;
        boolean imKampf = byPlayer || CombatManager.isInCombat(player);

        // Logout-Tod: das ganze Zeug (inklusive Rucksack) kommt ins Grab.
        if (CombatManager.istLogoutTod(player.method_5667())) {
            GraveManager.insGrab(player.method_5667(), RucksackDrop.nimmAlle(player));
        }

        // Im Kampf ohne Herzen = raus - ganzes Zeug inklusive Rucksack ins Grab.
        if (imKampf && HeartManager.get(player.method_5667()) <= 0) {
            GraveManager.insGrab(player.method_5667(), RucksackDrop.nimmAlle(player));
            player.method_7353(class_2561.method_43470("Du bist raus - dein ganzes Zeug bleibt hier")
                .method_27692(class_124.field_1079), false);
            ChibiHelden.LOGGER.info("[Inventar] {} scheidet aus, alles faellt inklusive Rucksack",
                player.method_5477().getString());
            return true;
        }

        try {
            class_1661 inventory = player.method_31548();
            Map<Integer, class_1799> gerettet = new LinkedHashMap<>();

            List<Integer> belegt = new ArrayList<>();
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                if (!inventory.method_5438(slot).method_7960()) belegt.add(slot);
            }
            // An empty inventory stores no SAVED entry, so giveBack finds null and only restores
            // experience.
            if (belegt.isEmpty()) return true;

            Collections.shuffle(belegt);
            // Example: 7 occupied slots give 3.5, rounded to 4 kept; a single slot gives 0.5,
            // rounded to 1, so one item is always kept.
            int behalten = (int) Math.round(belegt.size() * KEEP_SHARE);

            for (int i = 0; i < behalten; i++) {
                int slot = belegt.get(i);
                // The slot is stored and then overwritten with the empty stack, so it no longer
                // sits in the dead player's inventory.
                gerettet.put(slot, inventory.method_5438(slot).method_7972());
                inventory.method_5447(slot, class_1799.field_8037);
            }

            SAVED.put(player.method_5667(), gerettet);
            player.method_7353(class_2561.method_43470(
                "Rucksack bleibt - dazu " + behalten + " von " + belegt.size() + " Plaetzen, der Rest liegt im Grab")
                .method_27692(class_124.field_1054), false);

            ChibiHelden.LOGGER.info("[Inventar] {} behaelt {} von {} Plaetzen",
                player.method_5477().getString(), behalten, belegt.size());
        } catch (Exception e) {
            // Any failure is only logged; slots already cleared before the failure are not in
            // SAVED, because the map is stored only after the loop.
            ChibiHelden.LOGGER.error("[Inventar] Aufteilung fehlgeschlagen", e);
        }

        return true;
    }

    private static void giveBack(class_3222 player) {
        Integer erfahrung = SAVED_XP.remove(player.method_5667());
        if (erfahrung != null && erfahrung > 0) player.method_7255(erfahrung);

        Map<Integer, class_1799> gerettet = SAVED.remove(player.method_5667());
        if (gerettet == null || gerettet.isEmpty()) return;

        class_1661 inventory = player.method_31548();
        // LinkedHashMap keeps the shuffled insertion order, which decides who gets freed slots
        // when items fall back to the general inventory.
        for (Map.Entry<Integer, class_1799> eintrag : gerettet.entrySet()) {
            int slot = eintrag.getKey();
            class_1799 stack = eintrag.getValue();
            // Alter Platz frei: dorthin, sonst ins Inventar oder fallen lassen
            if (slot >= 0 && slot < inventory.method_5439() && inventory.method_5438(slot).method_7960()) {
                inventory.method_5447(slot, stack);
            } else {
                inventory.method_7398(stack);
            }
        }
    }
}
