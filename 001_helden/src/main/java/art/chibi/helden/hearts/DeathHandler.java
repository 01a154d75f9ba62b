/*
 * Applies heart loss when a player dies, hooked into the after-death event. Kopfgeld is asked
 * first and can absorb the death. Otherwise the death counts only if its source names a player or
 * CombatManager reports the victim in combat. A death with hearts left costs one heart. A death at
 * zero eliminates the player and costs the PartnerManager partner one heart, which also eliminates
 * an online partner who reaches zero. Hearts go through HeartManager, and each change is announced
 * to all players.
 */
package art.chibi.helden.hearts;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.net.HeldenNetworking;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Herz-Abzug beim Tod eines Spielers, wenn er von einem Spieler getoetet wurde oder
 * gerade im Kampf war. Andere Tode kosten kein Herz.
 *
 * Wer bei 0 Herzen stirbt, scheidet aus. Ist er verlinkt, kostet das seinen Partner
 * ein Herz.
 */
public final class DeathHandler {

    private DeathHandler() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register(DeathHandler::onDeath);
    }

    private static void onDeath(class_1309 entity, class_1282 source) {
        // Other living entities dying are ignored.
        if (!(entity instanceof class_3222 dead)) {
            return;
        }
        // Zuerst das Kopfgeld: ein Kopfgeld-Kill kostet das Opfer kein Herz.
        if (Kopfgeld.kampfTod(dead.method_5682(), dead, source.method_5529() instanceof class_3222 killer ? killer : null,
                HeartManager.get(dead.method_5667()) <= 0)) {
            // The last argument tells Kopfgeld whether the victim was already at zero hearts
            // before this death.
            return;
        }
        boolean byPlayer = source.method_5529() instanceof class_3222;
        // A death with no player in the source and outside combat ends here and costs nothing.
        if (!byPlayer && !CombatManager.isInCombat(dead)) {
            return;
        }

        // Combat state is cleared only once the death counts.
        CombatManager.clear(dead);
        MinecraftServer server = dead.method_5682();
        UUID deadId = dead.method_5667();

        int left = HeartManager.get(deadId);
        if (left > 0) {
            // For example, a player at 1 heart gets 0 back from add(-1) and goes on to the partner
            // check below. The returned value is the clamped, stored one.
            left = HeartManager.add(deadId, -1);
            // Pushes the new count to the victim's client right after the change.
            HeldenNetworking.sync(dead);
            broadcast(server, class_2561.method_43470(dead.method_5477().getString()
                    + " hat ein Herz verloren und hat noch " + left)
                    .method_27692(class_124.field_1061));
            if (left == 0) {
                UUID partnerId = PartnerManager.partnerOf(deadId);
                // A partner with no stored entry reads as START_HEARTS, so only a partner actually
                // at zero causes elimination here.
                if (partnerId != null && HeartManager.get(partnerId) <= 0) {
                    // Auch der Partner hat keine Herzen mehr: sofort ausgeschieden.
                    broadcast(server, class_2561.method_43470(dead.method_5477().getString()
                            + " hat keine eigenen Herzen mehr - das verlinkte Herz ist schon vergeben")
                            .method_27692(class_124.field_1065));
                    eliminate(dead, server);
                    return;
                }
                broadcast(server, class_2561.method_43470(dead.method_5477().getString()
                        + " hat keine eigenen Herzen mehr - ab jetzt zaehlt das verlinkte Herz")
                        .method_27692(class_124.field_1065));
            }
            // Any death with hearts left ends here. Elimination waits for a later death at zero.
            return;
        }

        // Schon bei 0: endgueltig ausgeschieden.
        eliminate(dead, server);

        // The partner penalty applies only to deaths at zero.
        UUID partnerId = PartnerManager.partnerOf(deadId);
        if (partnerId == null) {
            return;
        }
        // Applied even if the partner is offline. add clamps, so 2 becomes 1 and 0 stays 0.
        int partnerLeft = HeartManager.add(partnerId, -1);
        class_3222 partner = server.method_3760().method_14602(partnerId);
        if (partner != null) {
            HeldenNetworking.sync(partner);
            partner.method_7353(class_2561.method_43470(
                    "Dein verlinkter Partner ist gestorben - du verlierst ein Herz")
                    .method_27692(class_124.field_1061), false);
        }
        broadcast(server, class_2561.method_43470("Das verlinkte Herz von " + dead.method_5477().getString()
                + " kostet seinen Partner ein Herz (noch " + partnerLeft + ")")
                .method_27692(class_124.field_1065));
        // A partner who reaches zero while offline is not eliminated here.
        if (partnerLeft == 0 && partner != null) {
            eliminate(partner, server);
        }
    }

    private static void eliminate(class_3222 player, MinecraftServer server) {
        // Elimination is this game-mode change plus the log and announcement. Hearts and the
        // partner link stay as they are.
        player.method_7336(class_1934.field_9219);
        ChibiHelden.LOGGER.info("[Herzen] {} ist ausgeschieden", player.method_5477().getString());
        broadcast(server, class_2561.method_43470(player.method_5477().getString() + " ist ausgeschieden")
                .method_27695(class_124.field_1079, class_124.field_1067));
    }

    private static void broadcast(MinecraftServer server, class_2561 text) {
        // Without a server the announcement is dropped.
        if (server != null) {
            server.method_3760().method_43514(text, false);
        }
    }
}
