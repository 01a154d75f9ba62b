/*
 * Registers the /untergrund command and advances one UntergrundAuftrag job at a time from the
 * server tick. Each subcommand reads a chunk list from chibi-helden-spawnflaeche.json under a
 * server save path, orders it and stores a new job in the shared field laufend. tick then calls
 * schritt on that job once per server tick until it returns true. The alles variant chains two
 * jobs: it starts the depth pass and leaves a Runnable in danach, which tick runs when the first
 * job finishes. stop cancels the job and drops that follow-up.
 */
package art.chibi.helden.untergrund;

import art.chibi.helden.ChibiHelden;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Der Befehl /untergrund legt den Stein UNTER der Karte an:
 *
 *   /untergrund tiefe            -> nur die Tiefenschiefer-Etage
 *   /untergrund erze [faktor]    -> Erze (faktor 1-5 legt nach)
 *   /untergrund hoehlen          -> Höhlen
 *   /untergrund spawner <n>      -> n Spawner-Räume
 *   /untergrund alles [spawner]  -> erst tiefe, danach Höhlen, Erze und Spawner-Räume
 *   /untergrund stop
 *
 * Berechtigung: Permission-Level 2.
 */
public final class UntergrundBefehle {

    private UntergrundBefehle() {}

    private static final Gson GSON = new Gson();

    /**
     * The one job being advanced, or null when idle; starte, starteAlles's follow-up, stoppen and
     * tick all read or replace it.
     */
    private static UntergrundAuftrag laufend;
    /**
     * Follow-up to run once laufend finishes. Only starteAlles sets it, and tick and stoppen clear
     * it, so it runs at most once.
     */
    private static Runnable danach;

    public static void register() {
        // The tick hook is registered before any command can run, so a started job is advanced
        // from the next server tick on.
        ServerTickEvents.END_SERVER_TICK.register(UntergrundBefehle::tick);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, umgebung) -> {
            // Argument ranges are enforced by the integer argument types: spawner 0-500 for alles,
            // anzahl 1-500, faktor 1-5. alles without a number uses 25 spawner rooms, and erze
            // without a faktor uses 1. A bare /untergrund falls through to the last executes and
            // prints the help text.
            dispatcher.register(class_2170.method_9247("untergrund")
                .requires(quelle -> quelle.method_9259(2))
                .then(class_2170.method_9247("alles")
                    .executes(k -> starteAlles(k.getSource(), 25))
                    .then(class_2170.method_9244("spawner", IntegerArgumentType.integer(0, 500))
                        .executes(k -> starteAlles(k.getSource(),
                                IntegerArgumentType.getInteger(k, "spawner")))))
                .then(class_2170.method_9247("tiefe")
                    .executes(k -> starte(k.getSource(), false, false, 0, 1, true)))
                .then(class_2170.method_9247("erze")
                    .executes(k -> starte(k.getSource(), true, false, 0, 1, false))
                    .then(class_2170.method_9244("faktor", IntegerArgumentType.integer(1, 5))
                        .executes(k -> starte(k.getSource(), true, false, 0,
                                IntegerArgumentType.getInteger(k, "faktor"), false))))
                .then(class_2170.method_9247("hoehlen")
                    .executes(k -> starte(k.getSource(), false, true, 0, 1, false)))
                .then(class_2170.method_9247("spawner")
                    .then(class_2170.method_9244("anzahl", IntegerArgumentType.integer(1, 500))
                        .executes(k -> starte(k.getSource(), false, false,
                                IntegerArgumentType.getInteger(k, "anzahl"), 1, false))))
                .then(class_2170.method_9247("stop")
                    .executes(k -> stoppen(k.getSource())))
                .executes(k -> hilfe(k.getSource())));
        });
        ChibiHelden.LOGGER.info("[Untergrund] Befehle bereit");
    }

    private static int hilfe(class_2168 quelle) {
        quelle.method_9226(() -> class_2561.method_43470(
                "/untergrund alles [spawner]  Tiefe, dann Höhlen, Erze, Spawner-Räume\n"
                        + "/untergrund tiefe            nur die Tiefenschiefer-Etage\n"
                        + "/untergrund erze [faktor]    nur Erze, faktor 1-5 legt nach\n"
                        + "/untergrund hoehlen          nur Höhlen\n"
                        + "/untergrund spawner <n>      nur Spawner-Räume\n"
                        + "/untergrund stop             abbrechen\n\n"
                        + "Angefasst wird nur natürlicher Fels und der leere Raum unter der Karte. "
                        + "Gebautes bleibt unberührt.")
                .method_27692(class_124.field_1080), false);
        return 1;
    }

    /** Alles in einem Rutsch: erst die Tiefe, danach Höhlen, Erze und Spawner. */
    private static int starteAlles(class_2168 quelle, int spawner) {
        // Server, player and world are taken now because the follow-up runs later from tick, when
        // this command source is no longer at hand; player is null when the command comes from the
        // console.
        MinecraftServer server = quelle.method_9211();
        class_3222 player = quelle.method_44023();
        class_3218 welt = welt(quelle);
        // The depth pass goes through starte so that it gets the busy check and the missing-file
        // check; if starte returns 0, no follow-up is stored.
        if (starte(quelle, false, false, 0, 1, true) == 0) return 0;
        // Runs from tick after the depth job reports done. It rereads and shuffles the area, then
        // assigns laufend directly, without starte's checks or start message; if the file has gone
        // by then, the job gets an empty list.
        danach = () -> {
            List<int[]> chunks = ladeFlaeche(server);
            ordne(chunks, false);
            laufend = new UntergrundAuftrag(welt, player, chunks, true, true, spawner, 1, false);
            ChibiHelden.LOGGER.info("[Untergrund] Tiefe steht, jetzt Hoehlen, Erze und {} Spawner-Raeume", spawner);
        };
        return 1;
    }

    /** Die Welt, in der der Spieler steht - sonst die Hauptwelt. */
    private static class_3218 welt(class_2168 quelle) {
        class_3222 player = quelle.method_44023();
        // With no player, for example from the console, the server's main world is used.
        return player != null ? player.method_51469() : quelle.method_9211().method_30002();
    }

    private static int starte(class_2168 quelle, boolean erze, boolean hoehlen,
                              int spawner, int faktor, boolean tiefe) {
        class_3222 player = quelle.method_44023();
        // Only an unfinished job blocks a new one; a finished job still held in laufend is simply
        // replaced.
        if (laufend != null && !laufend.fertig()) {
            quelle.method_9213(class_2561.method_43470("Es läuft schon ein Durchlauf. Erst /untergrund stop."));
            return 0;
        }
        // A missing file, an unreadable file and an empty chunk array all give an empty list and
        // the same message.
        List<int[]> chunks = ladeFlaeche(quelle.method_9211());
        if (chunks.isEmpty()) {
            quelle.method_9213(class_2561.method_43470("chibi-helden-spawnflaeche.json fehlt - "
                    + "ohne sie weiß ich nicht, wo auf der Karte überhaupt etwas ist."));
            return 0;
        }
        // The job is built with this list, so the order has to be fixed before the constructor
        // call.
        ordne(chunks, tiefe);
        laufend = new UntergrundAuftrag(welt(quelle), player, chunks, erze, hoehlen, spawner, faktor, tiefe);
        // Example: hoehlen=true, erze=true, faktor=3, spawner=0 gives "Höhlen " + "Erze (x3) " +
        // "", which trim turns into "Höhlen Erze (x3)".
        String was = tiefe
                ? "echte Weltgenerierung unter der Karte"
                : ((hoehlen ? "Höhlen " : "") + (erze ? (faktor > 1 ? "Erze (x" + faktor + ") " : "Erze ") : "")
                + (spawner > 0 ? spawner + " Spawner-Räume" : "")).trim();
        quelle.method_9226(() -> class_2561.method_43470("Untergrund wird angelegt: " + was
                + " über " + chunks.size() + " Chunks. Das dauert ein paar Minuten.")
                .method_27692(class_124.field_1075), true);
        ChibiHelden.LOGGER.info("[Untergrund] {} startet: tiefe={} erze={} hoehlen={} spawner={} faktor={} chunks={}",
                player != null ? player.method_5477().getString() : "Konsole", tiefe, erze, hoehlen,
                spawner, faktor, chunks.size());
        return 1;
    }

    /** Bricht den laufenden Durchlauf ab und verwirft, was danach kommen sollte. */
    private static int stoppen(class_2168 quelle) {
        // Only an unfinished job can be stopped. Clearing danach as well keeps an alles run from
        // going on into its second stage.
        if (laufend != null && !laufend.fertig()) {
            laufend.abbrechen();
            laufend = null;
            danach = null;
            return 1;
        }
        quelle.method_9213(class_2561.method_43470("Es läuft gerade kein Durchlauf."));
        return 0;
    }

    private static void tick(MinecraftServer server) {
        if (laufend == null) return;
        // schritt returning true means the job is done. laufend and danach are cleared before the
        // follow-up runs, so the job the follow-up stores in laufend is not wiped out afterwards.
        if (laufend.schritt()) {
            laufend = null;
            Runnable weiter = danach;
            danach = null;
            if (weiter != null) weiter.run();
        }
    }

    /** Tiefe: geordnet nach z, dann x. Sonst in zufälliger Reihenfolge. */
    private static void ordne(List<int[]> chunks, boolean tiefe) {
        if (tiefe) {
            // Sorts by the second entry, then the first, which is z then x for pairs read as [x,
            // z]; for example [5,1] comes before [0,2].
            chunks.sort((l, r) -> l[1] != r[1] ? Integer.compare(l[1], r[1])
                    : Integer.compare(l[0], r[0]));
        } else {
            // Shuffles in place; the list was just built by ladeFlaeche, so no other caller sees
            // the change.
            Collections.shuffle(chunks);
        }
    }

    private static List<int[]> ladeFlaeche(MinecraftServer server) {
        List<int[]> chunks = new ArrayList<>();
        try {
            Path pfad = server.method_27050(class_5218.field_24188).resolve("chibi-helden-spawnflaeche.json");
            // A missing file returns the empty list without a log entry. A parse error, or a
            // missing chunks array, is logged, and any entries added before the error are still
            // returned.
            if (!Files.exists(pfad)) return chunks;
            JsonObject daten = GSON.fromJson(Files.readString(pfad, StandardCharsets.UTF_8), JsonObject.class);
            daten.getAsJsonArray("chunks").forEach(eintrag -> {
                JsonArray paar = eintrag.getAsJsonArray();
                // Only the first two numbers of each entry are read.
                chunks.add(new int[] { paar.get(0).getAsInt(), paar.get(1).getAsInt() });
            });
        } catch (Exception e) {
            ChibiHelden.LOGGER.error("[Untergrund] Flaeche nicht lesbar", e);
        }
        return chunks;
    }
}
