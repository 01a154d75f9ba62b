/*
 * Shows a spinning crown item display above every online player who has the crown item in any
 * inventory slot. Every PRUEF_TAKT ticks the server tick compares inventories with ANZEIGEN and
 * creates displays through aufsetzen or removes them through abnehmen. It also drops entries for
 * players who are gone and deletes tagged displays that nothing tracks. On every tick it keeps
 * each tracked display with its player and re-creates it if it died or is in another world. Every
 * DREH_TAKT ticks it advances the shared angle. ANZEIGEN, which maps player UUIDs to displays, is
 * the only record of which displays are owned; the /krone command hands out the item, and attacks
 * by wearers make sparks.
 */
package art.chibi.krone;

import art.chibi.krone.mixin.DisplayZugriff;
import art.chibi.krone.mixin.ItemDisplayZugriff;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4590;
import net.minecraft.class_8104;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class KroneAnzeige {

    private KroneAnzeige() {}

    /**
     * At 20 ticks per second, the rotation steps every 10 ticks and the inventory check runs every
     * 20; 45 degrees per step gives a full turn in 8 steps, or 80 ticks.
     */
    private static final int DREH_TAKT = 10;
    private static final int PRUEF_TAKT = 20;
    private static final float SCHRITT_GRAD = 45f;
    private static final float HOEHE = 2.3f;
    private static final float GROESSE = 0.55f;
    /**
     * Entity tag set on every display made here, used to find displays that ANZEIGEN no longer
     * refers to.
     */
    private static final String TAG = "chibi_krone";

    /**
     * A display held as a value here counts as owned and survives both cleanup sweeps; any tagged
     * display missing from it is deleted.
     */
    private static final Map<UUID, class_8113.class_8122> ANZEIGEN = new HashMap<>();
    private static int drehTakt = 0;
    private static int pruefTakt = 0;
    /**
     * One angle for all displays, so every crown turns in step; the modulo keeps it within 0 to
     * under 360.
     */
    private static float winkel = 0f;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(KroneAnzeige::tick);
        // The display goes away as soon as the player leaves; the periodic check would catch this
        // too, but only up to PRUEF_TAKT ticks later.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                abnehmen(handler.method_32311()));

        // Wer mit Krone zuschlaegt, laesst am Ziel Funken spruehen.
        // PASS, damit der eigentliche Schlag ungestört bleibt.
        AttackEntityCallback.EVENT.register((spieler, welt, hand, ziel, treffer) -> {
            // Only server players can make sparks; any other attacker still gets PASS.
            if (spieler instanceof class_3222 angreifer) funken(angreifer, ziel);
            return class_1269.field_5811;
        });

        // Needs permission level 2; plain /krone prints help, /krone <spieler> gives one crown,
        // and the optional anzahl is limited to 1 to 64.
        CommandRegistrationCallback.EVENT.register((dispatcher, zugriff, umgebung) ->
                dispatcher.register(class_2170.method_9247("krone")
                        .requires(quelle -> quelle.method_9259(2))
                        .then(class_2170.method_9244("spieler", class_2186.method_9305())
                                .executes(ktx -> gib(ktx.getSource(),
                                        class_2186.method_9315(ktx, "spieler"), 1))
                                .then(class_2170.method_9244("anzahl", IntegerArgumentType.integer(1, 64))
                                        .executes(ktx -> gib(ktx.getSource(),
                                                class_2186.method_9315(ktx, "spieler"),
                                                IntegerArgumentType.getInteger(ktx, "anzahl")))))
                        .executes(ktx -> hilfe(ktx.getSource()))));

        ChibiKrone.LOGGER.info("[Krone] bereit - wer eine im Inventar hat, traegt sie");
    }

    private static int hilfe(class_2168 quelle) {
        quelle.method_9226(() -> class_2561.method_43470("/krone <spieler> [anzahl]   gibt die Krone ins Inventar.\n"
                + "Wer sie dort hat, traegt sie ueber dem Kopf - egal in welchem Fach. "
                + "Weitergeben oder weglegen nimmt sie ab.").method_27692(class_124.field_1080), false);
        return 1;
    }

    private static int gib(class_2168 quelle, class_3222 spieler, int anzahl) {
        class_1799 stapel = new class_1799(KroneRegistry.KRONE, anzahl);
        // If the inventory insert reports failure, the stack is dropped at the player instead.
        if (!spieler.method_31548().method_7394(stapel)) {
            spieler.method_7329(stapel, false, true);
        }
        // The true flag also broadcasts this feedback to other operators, while the help text
        // passes false.
        quelle.method_9226(() -> class_2561.method_43470(spieler.method_5477().getString() + " hat die Krone bekommen.")
                .method_27692(class_124.field_1065), true);
        spieler.method_7353(ChibiKrone.praefix()
                .method_10852(class_2561.method_43470("Die Krone gehoert dir - behalte sie im Inventar.").method_27692(class_124.field_1065)), false);
        return 1;
    }

    private static void funken(class_3222 angreifer, class_1297 ziel) {
        // Sparks count only for players who already have a display, so a new holder sparks only
        // after the next inventory check.
        if (!ANZEIGEN.containsKey(angreifer.method_5667())) return;
        if (!(ziel.method_37908() instanceof class_3218 welt)) return;
        // Sends 14 particles spread 0.3, 0.35 and 0.3 around a point 0.6 of the target's height up
        // its body.
        welt.method_14199(class_2398.field_22246, ziel.method_23317(), ziel.method_23323(0.6),
                ziel.method_23321(), 14, 0.3, 0.35, 0.3, 0.01);
    }

    private static boolean hatKrone(class_3222 spieler) {
        // Walks every slot index the inventory reports, so the slot does not matter; the first
        // match ends the scan.
        for (int fach = 0; fach < spieler.method_31548().method_5439(); fach++) {
            if (spieler.method_31548().method_5438(fach).method_31574(KroneRegistry.KRONE)) return true;
        }
        return false;
    }

    private static void aufsetzen(class_3222 spieler) {
        // Removing the old display first keeps a player from having two displays tracked.
        abnehmen(spieler);
        if (!(spieler.method_37908() instanceof class_3218 welt)) return;

        // Nur verwaiste Anzeigen entfernen, nicht die Kronen anderer Spieler in der Naehe.
        for (class_8113.class_8122 alt : welt.method_18023(class_1299.field_42456,
                spieler.method_5829().method_1014(8.0),
                e -> e.method_5752().contains(TAG) && !ANZEIGEN.containsValue(e))) {
            alt.method_31472();
        }

        class_8113.class_8122 anzeige = class_1299.field_42456.method_5883(welt);
        // If spawning yields nothing, no entry is stored and the next inventory check tries again.
        if (anzeige == null) return;
        ((ItemDisplayZugriff) anzeige).chibiKrone$setzeGegenstand(new class_1799(KroneRegistry.KRONE));
        ((DisplayZugriff) anzeige).chibiKrone$setzeHelligkeit(new class_8104(15, 15));
        anzeige.method_5780(TAG);
        anzeige.method_5808(spieler.method_23317(), spieler.method_23318() + HOEHE, spieler.method_23321(), 0.0F, 0.0F);
        welt.method_8649(anzeige);

        // If the display rides the player, the game places it at passenger height, so the
        // translation adds only the rest up to HOEHE. If riding fails, the translation is 0 and
        // the tick moves the display instead.
        boolean reitet = anzeige.method_5873(spieler, true);
        // A duration of 0 snaps the new display to the current angle without interpolating.
        setzeDrehung(anzeige, winkel, 0, reitet ? hoeheAlsPassagier(spieler) : 0f);
        ANZEIGEN.put(spieler.method_5667(), anzeige);
    }

    private static void abnehmen(class_3222 spieler) {
        if (spieler == null) return;
        class_8113.class_8122 alt = ANZEIGEN.remove(spieler.method_5667());
        if (alt != null) alt.method_31472();
    }

    // Als Passagier sitzt die Anzeige schon auf Reithoehe; nur der Rest bis HOEHE wird verschoben.
    private static float hoeheAlsPassagier(class_3222 spieler) {
        // For example, if the player reports 1.8, the display is shifted 2.3 - 1.8 = 0.5 higher.
        return HOEHE - (float) spieler.method_5621();
    }

    /**
     * Builds the transform from a vertical offset, a rotation about Y and a uniform scale of
     * GROESSE. The interpolation starts now and runs for dauer ticks; with dauer equal to
     * DREH_TAKT, each 45 degree step glides until the next one begins.
     */
    private static void setzeDrehung(class_8113.class_8122 anzeige, float grad, int dauer, float hoehe) {
        ((DisplayZugriff) anzeige).chibiKrone$setzeVerwandlung(new class_4590(
                new Vector3f(0, hoehe, 0),
                new Quaternionf().rotateY((float) Math.toRadians(grad)),
                new Vector3f(GROESSE, GROESSE, GROESSE),
                null));
        ((DisplayZugriff) anzeige).chibiKrone$setzeStart(0);
        ((DisplayZugriff) anzeige).chibiKrone$setzeDauer(dauer);
    }

    private static void tick(MinecraftServer server) {
        // This check runs before the early return, so new holders are picked up even while no
        // display exists.
        if (++pruefTakt >= PRUEF_TAKT) {
            pruefTakt = 0;
            pruefeInventare(server);
        }
        if (ANZEIGEN.isEmpty()) return;

        boolean drehen = ++drehTakt >= DREH_TAKT;
        if (drehen) {
            drehTakt = 0;
            // For example, 315 + 45 = 360 gives 0, so the angle wraps instead of growing.
            winkel = (winkel + SCHRITT_GRAD) % 360f;
        }

        // The keys are copied because aufsetzen removes and re-adds entries, which would break
        // iteration over the live key set.
        for (UUID id : new ArrayList<>(ANZEIGEN.keySet())) {
            class_3222 spieler = server.method_3760().method_14602(id);
            // Offline players are skipped here; pruefeInventare deletes their entries.
            if (spieler == null) continue;
            class_8113.class_8122 anzeige = ANZEIGEN.get(id);

            // The display is re-created when it is missing, has been removed, or is in a different
            // world from its player, for example after a dimension change.
            if (anzeige == null || anzeige.method_31481() || anzeige.method_37908() != spieler.method_37908()) {
                aufsetzen(spieler);
                anzeige = ANZEIGEN.get(id);
                // aufsetzen can still store nothing when the world is not a server world or the
                // spawn fails.
                if (anzeige == null) continue;
            }

            boolean reitet = anzeige.method_5854() == spieler;
            if (!reitet) {
                // When the display does not ride the player, it is moved every tick; adding the
                // player's velocity places it where the player is likely to be next tick, so it
                // lags less.
                anzeige.method_5814(spieler.method_23317() + spieler.method_18798().field_1352,
                        spieler.method_23318() + HOEHE + spieler.method_18798().field_1351,
                        spieler.method_23321() + spieler.method_18798().field_1350);
            }
            if (drehen) {
                setzeDrehung(anzeige, winkel, DREH_TAKT, reitet ? hoeheAlsPassagier(spieler) : 0f);
            }
        }
    }

    private static void pruefeInventare(MinecraftServer server) {
        // Acts only when holding and showing disagree, so steady wearers keep their display
        // untouched.
        for (class_3222 spieler : server.method_3760().method_14571()) {
            boolean hat = hatKrone(spieler);
            boolean zeigt = ANZEIGEN.containsKey(spieler.method_5667());
            if (hat && !zeigt) aufsetzen(spieler);
            else if (!hat && zeigt) abnehmen(spieler);
        }
        // An explicit iterator allows entries to be removed while the map is walked.
        Iterator<Map.Entry<UUID, class_8113.class_8122>> it = ANZEIGEN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, class_8113.class_8122> eintrag = it.next();
            if (server.method_3760().method_14602(eintrag.getKey()) == null) {
                eintrag.getValue().method_31472();
                it.remove();
            }
        }
        // Runs last, after ANZEIGEN is settled, so only displays it really owns are spared.
        raeumeDoppelte(server);
    }

    private static void raeumeDoppelte(MinecraftServer server) {
        // Snapshot of owned displays; any tagged display within 6 blocks of any player that is not
        // in this set is deleted.
        Set<class_8113.class_8122> gefuehrt = new HashSet<>(ANZEIGEN.values());
        for (class_3222 spieler : server.method_3760().method_14571()) {
            if (!(spieler.method_37908() instanceof class_3218 welt)) continue;
            for (class_8113.class_8122 kandidat : welt.method_18023(class_1299.field_42456,
                    spieler.method_5829().method_1014(6.0), e -> e.method_5752().contains(TAG))) {
                if (!gefuehrt.contains(kandidat)) kandidat.method_31472();
            }
        }
    }
}
