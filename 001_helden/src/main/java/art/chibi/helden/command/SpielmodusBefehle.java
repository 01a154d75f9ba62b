/*
 * Registers four game-mode shortcut commands, each built by one helper, plus a fly-speed command.
 * Each shortcut applies the mode either to the caller or to the players chosen by an argument, and
 * both paths end in setze. Fly speed is handled as a multiple of NORMAL: the shown factor is the
 * stored ability value divided by NORMAL, and a new value is NORMAL times the factor.
 */
package art.chibi.helden.command;

import art.chibi.helden.ChibiHelden;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Abkuerzungen fuer den Spielmodus und fuer die Fluggeschwindigkeit.
 *
 *   /gmc  /gms  /gmsp  /gma               fuer dich, oder /gmc <spieler> fuer jemand anderen
 *   /flyspeed                              zeigt das Tempo
 *   /flyspeed <wert>                       1 = normal, 2 = doppelt, 3 = dreifach ...
 *
 * Die Befehle brauchen Rechte-Stufe 2.
 */
public final class SpielmodusBefehle {

    /** Vanilla-Grundtempo, Wert 1 */
    private static final float NORMAL = 0.05f;

    private SpielmodusBefehle() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, umgebung) -> {
            // Each call adds one literal command with its own mode and the display name used in
            // messages.
            modus(dispatcher, "gmc",  class_1934.field_9220, "Kreativ");
            modus(dispatcher, "gms",  class_1934.field_9215, "\u00DCberleben");
            modus(dispatcher, "gmsp", class_1934.field_9219, "Zuschauer");
            modus(dispatcher, "gma",  class_1934.field_9216, "Abenteuer");

            // The range 0.1..20 for wert maps through NORMAL to stored speeds from 0.005 up to
            // 1.0.
            dispatcher.register(class_2170.method_9247("flyspeed")
                    .requires(quelle -> quelle.method_9259(2))
                    .executes(ktx -> zeigeTempo(ktx.getSource()))
                    .then(class_2170.method_9244("wert",
                                    FloatArgumentType.floatArg(0.1f, 20f))
                            .executes(ktx -> setzeTempo(ktx.getSource(),
                                    FloatArgumentType.getFloat(ktx, "wert")))));
        });
        // This line runs as soon as the callback is registered, not when the callback later adds
        // the commands.
        ChibiHelden.LOGGER.info("[Befehle] gmc/gms/gmsp/gma und flyspeed bereit");
    }

    /**
     * Without an argument, the command targets the calling player, and the console is refused with
     * result 0. With the spieler argument, it takes every player the argument resolves to, which
     * can be more than one.
     */
    private static void modus(CommandDispatcher<class_2168> dispatcher,
                               String name, class_1934 modus, String bezeichnung) {
        dispatcher.register(class_2170.method_9247(name)
                .requires(quelle -> quelle.method_9259(2))
                .executes(ktx -> {
                    class_3222 player = ktx.getSource().method_44023();
                    if (player == null) {
                        ktx.getSource().method_9213(class_2561.method_43470(
                                "Von der Konsole aus bitte mit Spielernamen."));
                        return 0;
                    }
                    return setze(ktx.getSource(), List.of(player), modus, bezeichnung);
                })
                .then(class_2170.method_9244("spieler",
                                class_2186.method_9308())
                        .executes(ktx -> setze(ktx.getSource(),
                                class_2186.method_9312(ktx, "spieler"),
                                modus, bezeichnung))));
    }

    private static int setze(class_2168 quelle,
                              Collection<class_3222> wen,
                              class_1934 modus, String bezeichnung) {
        // Each target gets the new mode. A target is told directly only if it is not the source
        // entity, so a caller changing their own mode sees just the summary line.
        for (class_3222 player : wen) {
            player.method_7336(modus);
            if (player != quelle.method_9228()) {
                player.method_7353(class_2561.method_43470(
                                "Dein Spielmodus ist jetzt " + bezeichnung + ".")
                        .method_27692(class_124.field_1080), false);
            }
        }
        // One target gives a text like "Name: Kreativ", three give "3 Spieler: Kreativ". The
        // number of targets is the result.
        String text = wen.size() == 1
                ? wen.iterator().next().method_5477().getString()
                  + ": " + bezeichnung
                : wen.size() + " Spieler: " + bezeichnung;
        quelle.method_9226(() -> class_2561.method_43470(text)
                .method_27692(class_124.field_1075), false);
        return wen.size();
    }

    // --- Fluggeschwindigkeit -------------------------------------------------

    private static int zeigeTempo(class_2168 quelle) {
        class_3222 player = quelle.method_44023();
        if (player == null) {
            quelle.method_9213(class_2561.method_43470("Das geht nur im Spiel."));
            return 0;
        }
        // A stored value of 0.1 gives 0.1 / 0.05 = 2.0, which is shown as "2.0".
        float faktor = player.method_31549().method_7252() / NORMAL;
        quelle.method_9226(() -> class_2561.method_43470(String.format(
                        "Flugfahrt steht auf %.1f. /flyspeed 1 ist normal.", faktor))
                .method_27692(class_124.field_1080), false);
        return 1;
    }

    /**
     * Changes only the caller's own speed; there is no player argument. A factor of 3 stores 0.15.
     */
    private static int setzeTempo(class_2168 quelle, float faktor) {
        class_3222 player = quelle.method_44023();
        if (player == null) {
            quelle.method_9213(class_2561.method_43470("Das geht nur im Spiel."));
            return 0;
        }
        // method_7355 is called after the value changes, so the updated abilities are sent on to
        // the player.
        player.method_31549().method_7248(NORMAL * faktor);
        player.method_7355();
        quelle.method_9226(() -> class_2561.method_43470(String.format(
                        "Flugfahrt auf %.1f gesetzt.", faktor))
                .method_27692(class_124.field_1075), false);
        return 1;
    }
}
