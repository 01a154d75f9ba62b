/*
 * Registers two operator commands that share one sweep over every world the server returns. Each
 * sweep collects the matching entities, removes them, and adds up how many were removed. The
 * sender and the log then get the total. The boolean passed in from each command node picks which
 * entity type counts.
 */
package art.chibi.helden.command;

import art.chibi.helden.ChibiHelden;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * /cleardrops und /killallmobs - raeumt alles auf einmal ab.
 *
 * /cleardrops  entfernt alle liegenden Gegenstaende in allen Welten
 * /killallmobs entfernt alle Mobs in allen Welten
 *
 * Beides wird mit Anzahl gemeldet und ins Log geschrieben.
 */
public final class AufraeumBefehle {

    private AufraeumBefehle() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, umgebung) -> {
            dispatcher.register(class_2170.method_9247("cleardrops")
                    .requires(quelle -> quelle.method_9259(2))
                    .executes(ktx -> raeume(ktx.getSource(), true)));
            dispatcher.register(class_2170.method_9247("killallmobs")
                    .requires(quelle -> quelle.method_9259(2))
                    .executes(ktx -> raeume(ktx.getSource(), false)));
        });
    }

    /**
     * Returns the total removed as the command result. With drops true only class_1542 entities
     * match; with false only class_1308 entities match.
     */
    private static int raeume(class_2168 quelle, boolean drops) {
        int gesamt = 0;
        for (class_3218 welt : quelle.method_9211().method_3738()) {
            // Matches are collected first and removed in a second loop, so no entity is removed
            // while the loop over the world's entities is still running.
            List<class_1297> treffer = new ArrayList<>();
            for (class_1297 entity : welt.method_27909()) {
                boolean passt = drops
                        ? entity instanceof class_1542
                        : entity instanceof class_1308;
                if (passt) treffer.add(entity);
            }
            for (class_1297 entity : treffer) entity.method_31472();
            gesamt += treffer.size();
        }

        // The lambda below can only capture an effectively final local, and gesamt is reassigned
        // inside the loop, so it is copied here.
        int anzahl = gesamt;
        String was = drops ? "liegende Gegenstaende" : "Mobs";
        // The colour depends on the count. Removing 0 entities picks field_1080, and removing 5
        // picks field_1060.
        quelle.method_9226(() -> class_2561.method_43470(anzahl + " " + was + " entfernt.")
                .method_27692(anzahl > 0
                        ? class_124.field_1060
                        : class_124.field_1080), true);
        ChibiHelden.LOGGER.info("[Aufraeumen] {} {} entfernt (durch {})", anzahl, was,
                quelle.method_9214());
        return anzahl;
    }
}
