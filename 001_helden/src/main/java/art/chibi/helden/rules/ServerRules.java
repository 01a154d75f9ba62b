/*
 * Puts server-wide rules in place through Fabric event callbacks, all added by one call to
 * register. Damage to players is filtered, some block and entity interactions are refused, four
 * entity types are removed when loaded, and a tick hook runs an inventory scan. The scan uses the
 * shared static scanCounter to run only every SCAN_INTERVAL ticks. Each time it clears two kinds
 * of items from player inventories and then caps one item count per player.
 */
package art.chibi.helden.rules;

import art.chibi.helden.ChibiHelden;

import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1641;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3986;
import net.minecraft.class_3989;
import net.minecraft.server.MinecraftServer;

/**
 * Serverweite Spielregeln.
 */
public final class ServerRules {

    /**
     * At the usual 20 ticks per second this is about one scan per second.
     */
    private static final int SCAN_INTERVAL = 20; // Inventarscan nur alle 20 Ticks

    /** Gesperrte Verzauberungen -> Name für den Hinweis an den Spieler. */
    private static final Map<class_1887, String> VERBOTEN = Map.of(
            class_1893.field_9116, "Schlag",
            class_1893.field_9121, "Rueckstoss",
            class_1893.field_9101, "Reparatur"
    );

    /** Maximal so viele Spinnweben im Inventar - alles darüber fliegt zu Boden. */
    private static final int COBWEB_LIMIT = 128;

    /**
     * Shared by every tick callback. On ticks 1 to 19 the pre-increment stays below 20 and the
     * scan is skipped; on the 20th it reaches 20, the scan runs, and the counter returns to 0.
     */
    private static int scanCounter = 0;

    private ServerRules() {}

    public static void register() {
        // 1) Spieler nehmen von bestimmten Geschossen und Waffen keinen Schaden.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning true lets the damage through, so only class_3222 targets are ever
            // filtered.
            if (!(entity instanceof class_3222)) {
                return true;
            }
            // Returning false from ALLOW_DAMAGE cancels the damage whenever the source's
            // method_5526 entity is a class_1685.
            if (source.method_5526() instanceof class_1685) {
                return false;
            }
            class_1297 sourceEntity = source.method_5529();
            // The check uses the attacker's method_6047 stack at the moment of the hit.
            if (sourceEntity instanceof class_1657 attacker
                    && attacker.method_6047().method_31574(class_1802.field_8547)) {
                return false;
            }
            return true;
        });

        // 2) Keine Rüstungsständer setzen.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player.method_5998(hand).method_31574(class_1802.field_8694)) {
                // The message is sent only on the server side, but the refusal below is returned
                // on both sides.
                if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
                    serverPlayer.method_7353(class_2561.method_43470("Ruestungsstaender sind gesperrt")
                            .method_27692(class_124.field_1061), true);
                }
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // 3) Keine Nether-Portale entzünden.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // This callback ignores the client side and non-class_3222 players, so this refusal
            // happens only on the server.
            if (world.field_9236 || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_1799 inHand = player.method_5998(hand);
            if (inHand.method_31574(class_1802.field_8884) || inHand.method_31574(class_1802.field_8814)) {
                // The item is refused only when the targeted block is field_10540; used anywhere
                // else it passes.
                if (world.method_8320(hitResult.method_17777()).method_27852(class_2246.field_10540)) {
                    serverPlayer.method_7353(class_2561.method_43470("Nether-Portale gibt es hier nicht")
                            .method_27692(class_124.field_1061), true);
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        // 4) Keine Interaktion mit Dorfbewohnern und Händlern.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Applies on both sides and to every player, with no message.
            if (entity instanceof class_1646 || entity instanceof class_3989) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // 5) Dorfbewohner und Händler werden beim Laden entfernt.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1646
                    || entity instanceof class_1641
                    || entity instanceof class_3989
                    || entity instanceof class_3986) {
                // Entities of these types are removed as soon as they load, so ones already saved
                // in the world disappear as well.
                entity.method_31472();
            }
        });

        // 6) Regelmäßiger Inventarscan
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs every tick; scanEnchantments does the throttling itself.
            scanEnchantments(server);
        });

        ChibiHelden.LOGGER.info("[Regeln] Ruestungsstaender, Schlag und alle Dorfbewohner gesperrt");
    }

    /** Mehr als {@value #COBWEB_LIMIT} Spinnweben im Inventar? Dann fliegt der Rest zu Boden. */
    private static void kappeSpinnweben(class_3222 player) {
        // The first pass only counts. Nothing is removed unless the total across all slots exceeds
        // COBWEB_LIMIT.
        int gesamt = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8786)) {
                gesamt += stack.method_7947();
            }
        }
        if (gesamt <= COBWEB_LIMIT) {
            return;
        }
        int zuviel = gesamt - COBWEB_LIMIT;
        // Removes the excess from the last slot backwards, so earlier slots keep theirs. Example:
        // 100 in slot 0 and 50 in slot 30 give 150, so zuviel is 22. Slot 30 drops to 28, 22 are
        // dropped, and the loop stops with slot 0 untouched.
        for (int slot = player.method_31548().method_5439() - 1; slot >= 0 && zuviel > 0; slot--) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(class_1802.field_8786)) {
                int weg = Math.min(zuviel, stack.method_7947());
                stack.method_7934(weg);
                zuviel -= weg;
                // A new stack of exactly the removed amount is dropped, so the total count is
                // conserved.
                player.method_7329(new class_1799(class_1802.field_8786, weg), false, true);
            }
        }
        // The message is sent only after an excess was dropped; the early return skips it
        // otherwise.
        player.method_7353(class_2561.method_43470("Hoechstens " + COBWEB_LIMIT + " Spinnweben - der Rest faellt zu Boden")
                .method_27692(class_124.field_1061), true);
    }

    /** Inventarscan: verzauberte goldene Äpfel löschen, verbotene Enchantments entfernen. */
    private static void scanEnchantments(MinecraftServer server) {
        if (++scanCounter < SCAN_INTERVAL) {
            return;
        }
        scanCounter = 0;

        for (class_3222 player : server.method_3760().method_14571()) {
            for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                class_1799 stack = player.method_31548().method_5438(slot);
                // Empty slots are skipped before any item checks.
                if (stack.method_7960()) {
                    continue;
                }

                // Verzauberte goldene Äpfel -> komplett weg
                if (stack.method_31574(class_1802.field_8367)) {
                    // The whole stack is replaced with field_8037, and continue skips the
                    // enchantment check for that slot.
                    player.method_31548().method_5447(slot, class_1799.field_8037);
                    player.method_7353(class_2561.method_43470("Verzauberte goldene Aepfel sind gesperrt")
                            .method_27692(class_124.field_1061), true);
                    continue;
                }

                // Verbotene Enchantments entfernen
                if (stack.method_7942()) {
                    // Only stacks with method_7942 are read. Every VERBOTEN key is removed from
                    // the map, with one message for each removed enchantment.
                    Map<class_1887, Integer> enchantments = class_1890.method_8222(stack);
                    boolean entfernt = false;
                    for (Map.Entry<class_1887, String> verboten : VERBOTEN.entrySet()) {
                        if (enchantments.remove(verboten.getKey()) != null) {
                            player.method_7353(class_2561.method_43470(verboten.getValue() + " wurde entfernt - die Verzauberung ist gesperrt")
                                    .method_27692(class_124.field_1061), false);
                            entfernt = true;
                        }
                    }
                    // The map is written back only if something was removed, so untouched stacks
                    // are not rewritten.
                    if (entfernt) {
                        class_1890.method_8214(enchantments, stack);
                    }
                }
            }
            // Runs once per player per scan, after all slots have been checked.
            kappeSpinnweben(player);
        }
    }
}
