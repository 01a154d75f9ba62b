/*
 * After the enchanting helper's getPossibleEntries returns, this edits the candidate list it
 * returns, in three steps whose order matters. First it drops yo_hooks enchantments unless the
 * stack's item id is also in the yo_hooks namespace. Then it caps every class_1893.field_9121
 * entry at level 1. Last it adds durability (field_9119) if that enchantment accepts the stack, is
 * not already in the list, and one of its levels has a cost range that contains staerke. The
 * presence check runs after the first two steps, so it sees the list in its final form.
 */
package art.chibi.helden.mixin;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bearbeitet die Liste der moeglichen Verzauberungen nach:
 * yo_hooks-Verzauberungen nur fuer Haken, eine Verzauberung auf Stufe 1
 * begrenzt und Haltbarkeit wieder aufgenommen, wenn sie passt und fehlt.
 */
@Mixin(value = class_1890.class, priority = 1500)
public class EnchantmentHelperMixin {

    /**
     * A RETURN injection sees the finished list. With require = 0, Mixin skips this injection
     * instead of failing when the target method cannot be found.
     */
    @Inject(method = "getPossibleEntries", at = @At("RETURN"), require = 0)
    private static void chibiHelden$haltbarkeitZurueck(final int staerke,
                                                       final class_1799 stack,
                                                       final boolean schaetzeErlaubt,
                                                       final CallbackInfoReturnable<List<class_1889>> cir) {
        List<class_1889> auswahl = cir.getReturnValue();
        // A null list gives nothing to edit. An empty stack has no item id to test, so the list is
        // returned as it is.
        if (auswahl == null || stack.method_7960()) {
            return;
        }

        /* yo_hooks-Kandidaten nur fuer Haken. */
        class_2960 gegenstand = class_7923.field_41178.method_10221(stack.method_7909());
        boolean istHaken = gegenstand != null && "yo_hooks".equals(gegenstand.method_12836());

        // For a stack whose item comes from yo_hooks, every candidate is kept, yo_hooks
        // enchantments included.
        if (!istHaken) {
            auswahl.removeIf(kandidat -> {
                class_2960 kennung = class_7923.field_41176.method_10221(kandidat.field_9093);
                return kennung != null && "yo_hooks".equals(kennung.method_12836());
            });
        }

        /* Diese Verzauberung nur auf Stufe 1 anbieten. */
        for (int i = 0; i < auswahl.size(); i++) {
            class_1889 eintrag = auswahl.get(i);
            // Entries are compared by identity with the registered enchantment. An entry at level
            // 3, for example, is replaced by a new entry for the same enchantment at level 1, and
            // entries already at level 1 stay as they are.
            if (eintrag.field_9093 == class_1893.field_9121 && eintrag.field_9094 > 1) {
                auswahl.set(i, new class_1889(eintrag.field_9093, 1));
            }
        }

        /* Haltbarkeit ergaenzen, wenn sie auf den Gegenstand passt und noch fehlt:
         * die hoechste Stufe, deren Kostenbereich die Staerke trifft. */
        class_1887 haltbarkeit = class_1893.field_9119;
        // method_8192 is the acceptance check that the other two mixins override for yo_hooks
        // enchantments. If durability does not fit the stack, nothing is added.
        if (!haltbarkeit.method_8192(stack)) {
            return;
        }
        // Adding durability a second time would create a duplicate candidate, so an existing entry
        // of any level ends the method.
        for (class_1889 vorhanden : auswahl) {
            if (vorhanden.field_9093 == haltbarkeit) {
                return;
            }
        }
        // The loop walks from the highest level down and adds the first level whose range contains
        // staerke, with both bounds inclusive. If level 3 covered 25 to 75 and level 2 covered 15
        // to 65, a strength of 30 would pick level 3. If no level matches, nothing is added.
        for (int stufe = haltbarkeit.method_8183(); stufe >= haltbarkeit.method_8187(); stufe--) {
            if (staerke >= haltbarkeit.method_8182(stufe) && staerke <= haltbarkeit.method_20742(stufe)) {
                auswahl.add(new class_1889(haltbarkeit, stufe));
                return;
            }
        }
    }
}
