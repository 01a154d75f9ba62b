/*
 * Takes every non-empty backpack off a player and returns copies of the stacks for the caller to
 * place elsewhere. For each slot it first writes the open backpack inventory into the stack, then
 * copies the stack and empties the slot. An error stops the loop and is logged, but the list
 * gathered so far is still returned.
 */
package art.chibi.helden.compat;

import art.chibi.helden.ChibiHelden;

import com.mrcrayfish.backpacked.BackpackHelper;
import com.mrcrayfish.backpacked.inventory.BackpackInventory;
import com.mrcrayfish.backpacked.inventory.BackpackedInventoryAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_3222;

/**
 * Nimmt einem ausscheidenden Spieler die Rucksaecke ab.
 */
public final class RucksackDrop {

    private RucksackDrop() {
    }

    /**
     * Nimmt alle Rucksaecke ab und liefert Kopien davon zurueck.
     */
    public static List<class_1799> nimmAlle(class_3222 player) {
        List<class_1799> raus = new ArrayList<>();
        try {
            class_2371<class_1799> faecher = BackpackHelper.getBackpacks(player);
            for (int fach = 0; fach < faecher.size(); fach++) {
                class_1799 rucksack = faecher.get(fach);
                if (rucksack == null || rucksack.method_7960()) continue;

                // Saving has to come first: the copy taken next carries the contents only once
                // they are written into the stack.
                sichereInhalt(player, fach);
                // Re-reads the slot after saving instead of reusing rucksack; the copy keeps the
                // returned item apart from the slot that is cleared next.
                raus.add(BackpackHelper.getBackpackStack(player, fach).method_7972());
                BackpackHelper.setBackpackStack(player, class_1799.field_8037, fach);
            }
            if (!raus.isEmpty()) {
                ChibiHelden.LOGGER.info("[Rucksack] {} gibt beim Ausscheiden {} Rucksaecke ab",
                        player.method_5477().getString(), raus.size());
            }
        } catch (Throwable t) {
            ChibiHelden.LOGGER.error("[Rucksack] Abnehmen beim Ausscheiden fehlgeschlagen", t);
        }
        // Never null; empty when the player has no backpacks or the first lookup fails.
        return raus;
    }

    /** Schreibt den Inhalt des offenen Rucksack-Inventars in den Stapel. */
    private static void sichereInhalt(class_3222 player, int fach) {
        try {
            // Only players implementing BackpackedInventoryAccess expose per-slot inventories; for
            // others the stack is taken as it is.
            if (player instanceof BackpackedInventoryAccess zugriff) {
                BackpackInventory inventar = zugriff.backpacked$GetBackpackInventory(fach);
                if (inventar != null) inventar.saveItemsToStack();
            }
        } catch (Throwable t) {
            // The slot is logged 1-based; this failure is only a warning and the backpack is still
            // taken.
            ChibiHelden.LOGGER.warn("[Rucksack] Inhalt von Fach {} nicht gesichert: {}", fach + 1, t.toString());
        }
    }
}
