/*
 * Adds the backpacks of flagged players to their grave through a Universal Graves inventory mask,
 * and registers a block-use handler for quick equipping from a grave. Players are flagged by
 * mitRucksack in a static UUID set, and addToGrave consumes that flag, so one flag covers one
 * grave. Items leaving the grave go back through method_7394 on the player inventory, whatever
 * slot they had.
 */
package art.chibi.helden.compat;

import art.chibi.helden.ChibiHelden;

import eu.pb4.graves.GravesApi;
import eu.pb4.graves.grave.Grave;
import eu.pb4.graves.grave.GraveInventoryMask;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Rucksack im Spielergrab.
 *
 * Legt die Rucksaecke markierter Spieler ueber eine Inventarmaske von Universal Graves
 * ins Grab und erlaubt die Schnellaufnahme per Schleich-Rechtsklick aufs Grab.
 */
public final class RucksackGrab implements GraveInventoryMask {
    private static final class_2960 ID = new class_2960("chibi-helden", "rucksack");
    /**
     * A set, so calling mitRucksack twice for one player has no extra effect; entries are removed
     * only in addToGrave.
     */
    private static final Set<UUID> MIT_RUCKSACK = new HashSet<>();

    private RucksackGrab() {}

    public static void register() {
        // Without the mod, neither the mask nor the callback is registered, so no GravesApi call
        // is made.
        if (!FabricLoader.getInstance().isModLoaded("universal-graves")) {
            ChibiHelden.LOGGER.warn("[Rucksack] Universal Graves fehlt - Rucksaecke kommen nicht ins Grab");
            return;
        }
        GravesApi.registerInventoryMask(ID, new RucksackGrab());
        UseBlockCallback.EVENT.register(RucksackGrab::schnellaufnahme);
    }

    /**
     * Schleich-Rechtsklick mit der Haupthand aufs Grab, waehrend man etwas in einer
     * Hand haelt, legt die Ausruestung aus dem Grab direkt an.
     */
    private static class_1269 schnellaufnahme(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        // Every rejected case returns field_5811, and only a successful quick equip returns
        // field_5812.
        if (world.method_8608() || !(player instanceof class_3222 spieler)) return class_1269.field_5811;
        if (!spieler.method_5715() || hand != class_1268.field_5808) return class_1269.field_5811;
        boolean etwasGetragen = !spieler.method_6047().method_7960() || !spieler.method_6079().method_7960();
        // Also requires the shiftClickTakesItems option in the Graves config.
        if (!etwasGetragen || !GravesApi.getConfig().interactions.shiftClickTakesItems) return class_1269.field_5811;

        Optional<Grave> grab = GravesApi.getGraveAt(world.method_27983().method_29177(), hit.method_17777());
        if (grab.isEmpty() || !grab.get().canTakeFrom(spieler)) return class_1269.field_5811;
        grab.get().quickEquip(spieler);
        return class_1269.field_5812;
    }

    public static void mitRucksack(class_3222 spieler) {
        MIT_RUCKSACK.add(spieler.method_5667());
    }

    @Override
    public void addToGrave(class_3222 player, ItemConsumer consumer) {
        // remove both tests and clears the flag, so an unflagged player adds nothing and a later
        // death needs a new flag.
        if (!MIT_RUCKSACK.remove(player.method_5667())) return;
        // Jeder Rucksack bekommt einen eigenen Slot im Grab
        List<class_1799> rucksaecke = RucksackDrop.nimmAlle(player);
        // The slot is the list index: two backpacks land in slots 0 and 1, and an empty list adds
        // nothing.
        for (int i = 0; i < rucksaecke.size(); i++) consumer.addItem(rucksaecke.get(i), i);
    }

    @Override
    public boolean moveToPlayerExactly(class_3222 player, class_1799 stack, int slot, class_2520 data) {
        // Slot and data are ignored, so this and moveToPlayerClosest behave the same; the boolean
        // from method_7394 is returned unchanged.
        return player.method_31548().method_7394(stack);
    }

    @Override
    public boolean moveToPlayerClosest(class_3222 player, class_1799 stack, int slot, class_2520 data) {
        return player.method_31548().method_7394(stack);
    }
}
