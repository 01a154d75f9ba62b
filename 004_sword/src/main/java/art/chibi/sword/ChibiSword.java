/*
 * Registers two hooks when the mod starts. The first is an attack callback: a hit by a class_3222
 * player holding a stack that istArchangel accepts sends particles around the target to every
 * player within 64 blocks. The second is a permission-level-2 command "schwert" that gives a stack
 * built by schwert() to the issuer or to selected players. schwert() and istArchangel share the
 * item type and MODELL, so changing one without the other stops created swords from triggering the
 * particles.
 */
package art.chibi.sword;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Das Archangel-Schwert: ein Netherite-Schwert mit CustomModelData 2001.
 *
 * Trifft ein Spieler mit dem Archangel-Schwert ein Wesen, schickt der Server
 * jedem Zuschauer in Sichtweite Funken um die Mitte des Ziels.
 */
public class ChibiSword implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("chibi-sword");

    /** CustomModelData-Wert, an dem das Archangel-Schwert erkannt wird. */
    public static final int MODELL = 2001;

    // -- Lichtblick -------------------------------------------------------------------------

    private static final int FUNKEN = 14;
    /**
     * Used as both the x and the z spread of each burst; the y spread is fixed at 0.35 and the
     * speed at 0.01.
     */
    private static final double STREUUNG = 0.30;
    /**
     * Compared against a squared distance, so the limit is 64 × 64 = 4096; a viewer 70 blocks away
     * (4900) gets no particles.
     */
    private static final double SICHTWEITE = 64.0;

    @Override
    public void onInitialize() {
        // Only the dispatcher is used; the other two event arguments are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, zugriff, umgebung) -> registriere(dispatcher));

        // Jeder Treffer prüft: liegt ein Archangel-Schwert in der Hand?
        AttackEntityCallback.EVENT.register((spieler, welt, hand, ziel, treffer) -> {
            if (spieler instanceof class_3222 angreifer) {
                funken(angreifer, ziel);
            }
            // Every hit returns the same value, whether or not particles were sent, so the sword
            // check never changes how the attack itself is handled.
            return class_1269.field_5811;
        });

        LOGGER.info("[Schwert] bereit - Modellnummer {}", MODELL);
    }

    /** Funken um das Ziel, aber nur bei geheiligter Waffe. */
    private static void funken(class_3222 angreifer, class_1297 ziel) {
        // Particles are sent through a class_3218 world, so the method stops early when the
        // target's world is of another type.
        if (!(ziel.method_37908() instanceof class_3218 welt)) {
            return;
        }
        if (!istArchangel(angreifer.method_6047())) {
            return;
        }
        double x = ziel.method_23317();
        // x and z come straight from the target, while y uses a factor of 0.6, placing the burst
        // partway up the target.
        double y = ziel.method_23323(0.6);
        double z = ziel.method_23321();
        // Each nearby player is sent the burst separately, so players beyond SICHTWEITE receive
        // nothing.
        for (class_3222 zuschauer : welt.method_18456()) {
            if (zuschauer.method_5649(x, y, z) > SICHTWEITE * SICHTWEITE) {
                continue;
            }
            welt.method_14166(zuschauer, class_2398.field_22246, true,
                    x, y, z, FUNKEN, STREUUNG, 0.35, STREUUNG, 0.01);
        }
    }

    /** Prüffunktion: Archangel = Netherite-Schwert mit dem Modell-Wert. */
    public static boolean istArchangel(class_1799 stack) {
        // The item type is checked first, so a stack of another type with tag 2001 is rejected
        // before its tag is read.
        if (!stack.method_31574(class_1802.field_22022)) {
            return false;
        }
        class_2487 nbt = stack.method_7969();
        // A stack with no tag compound is rejected; a value of 2001 passes and 2002 fails.
        return nbt != null && nbt.method_10550("CustomModelData") == MODELL;
    }

    // -- Befehl /schwert ---------------------------------------------------------------------

    private static void registriere(CommandDispatcher<class_2168> dispatcher) {
        // Without an argument the issuer receives the sword; with "ziele" every selected player
        // gets one.
        dispatcher.register(class_2170.method_9247("schwert")
                .requires(quelle -> quelle.method_9259(2))
                .executes(ctx -> gib(ctx, List.of(ctx.getSource().method_9207())))
                .then(class_2170.method_9244("ziele", class_2186.method_9308())
                        .executes(ctx -> gib(ctx, class_2186.method_9312(ctx, "ziele")))));
    }

    private static int gib(CommandContext<class_2168> ctx, Collection<class_3222> ziele) throws CommandSyntaxException {
        for (class_3222 spieler : ziele) {
            // schwert() runs once per player, so no two targets share one stack. A full inventory
            // drops it.
            spieler.method_31548().method_7398(schwert());
        }
        int anzahl = ziele.size();
        // One target is named in the feedback; three targets produce "3 Spieler".
        String wer = anzahl == 1 ? ziele.iterator().next().method_5477().getString() : anzahl + " Spieler";
        ctx.getSource().method_9226(() -> class_2561.method_43470("Archangel-Schwert an " + wer), true);
        // The number of targets becomes the command's result.
        return anzahl;
    }

    /** Das Schwert selbst. */
    public static class_1799 schwert() {
        class_1799 stack = new class_1799(class_1802.field_22022);
        class_2487 nbt = stack.method_7948();
        // This value must equal the one istArchangel compares against.
        nbt.method_10569("CustomModelData", MODELL);
        nbt.method_10556("Unbreakable", true);
        nbt.method_10569("HideFlags", 4);
        // The name is built from two parts, "Helden 1 " and "Gewinner Schwert", each with its own
        // colour and with italics switched off.
        stack.method_7977(class_2561.method_43470("Helden 1 ")
                .method_27694(stil -> stil.method_10977(class_124.field_1075).method_10978(false))
                .method_10852(class_2561.method_43470("Gewinner Schwert")
                        .method_27694(stil -> stil.method_10977(class_124.field_1060).method_10978(false))));
        return stack;
    }
}
