/*
 * Keeps a map from player UUID to a rank, which is a text plus a colour name. The map is loaded
 * from a JSON file at server start and rewritten after each change made with the /rang command.
 * When a player joins or their rank changes, anwenden puts that player into their own scoreboard
 * team, whose prefix shows the rank, and resends their tab-list entry. listenName builds the
 * combined rank-and-name text for outside callers. The server field set in laden is shared state:
 * speichern, nameVon and pfad all depend on it, so nothing reaches the disk before SERVER_STARTED.
 */
package art.chibi.helden.rang;

import art.chibi.helden.ChibiHelden;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2177;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_270;
import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Frei waehlbare Raenge mit Farbe und Text.
 *
 * <pre>
 *   /rang &lt;spieler&gt; &lt;farbe&gt; &lt;text&gt;   setzen, zB light_purple Media
 *   /rang weg &lt;spieler&gt;              entfernen
 *   /rang liste                      alle Raenge anzeigen
 * </pre>
 *
 * Wo der Rang sichtbar wird:
 *  - im Chat,
 *  - in der Tab-Liste,
 *  - vor dem Namen ueber dem Kopf.
 *
 * Rechte bringt er keine.
 */
public final class RangManager {

    /**
     * The file name is resolved inside the server directory that pfad picks via
     * class_5218.field_24188.
     */
    private static final String DATEI = "chibi-helden-raenge.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The full generic type lets Gson build Rang objects for the values, rather than generic maps.
     */
    private static final Type KARTE = new TypeToken<Map<String, Rang>>() {
    }.getType();

    /**
     * Keys are UUIDs in memory but strings in the file. speichern and laden convert between the
     * two.
     */
    private static final Map<UUID, Rang> RAENGE = new HashMap<>();
    /**
     * This stays null until laden runs. Until then speichern writes nothing and nameVon cannot
     * look up names.
     */
    private static MinecraftServer server;

    private RangManager() {
    }

    /**
     * Der Rang auf der Platte, die Farbe als Name.
     * Gson liest und schreibt die Felder unter ihrem Namen, also nicht umbenennen
     * ohne die Datei mitzuziehen.
     */
    public static final class Rang {
        String text;
        String farbe;

        Rang(final String text, final String farbe) {
            this.text = text;
            this.farbe = farbe;
        }

        class_124 formatierung() {
            class_124 f = class_124.method_533(farbe);
            // Colour names that the lookup does not resolve, such as a hand-edited file value,
            // fall back to class_124.field_1068 instead of null.
            return f == null ? class_124.field_1068 : f;
        }
    }

    /**
     * Call this once during setup. The listeners and the command are registered for every start of
     * the server.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(RangManager::laden);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, mc)
                -> anwenden(handler.method_32311()));

        // The command requires permission level 2. The text argument is greedy, so it takes the
        // rest of the line including spaces. A bare /rang shows the help.
        CommandRegistrationCallback.EVENT.register((dispatcher, zugriff, umgebung)
                -> dispatcher.register(class_2170.method_9247("rang")
                .requires(quelle -> quelle.method_9259(2))
                .then(class_2170.method_9244("spieler", class_2186.method_9305())
                        .then(class_2170.method_9244("farbe", class_2177.method_9276())
                                .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                                        .executes(kontext -> setzen(kontext.getSource(),
                                                class_2186.method_9315(kontext, "spieler"),
                                                class_2177.method_9277(kontext, "farbe"),
                                                StringArgumentType.getString(kontext, "text"))))))
                .then(class_2170.method_9247("weg")
                        .then(class_2170.method_9244("spieler", class_2186.method_9305())
                                .executes(kontext -> entfernen(kontext.getSource(),
                                        class_2186.method_9315(kontext, "spieler")))))
                .then(class_2170.method_9247("liste")
                        .executes(kontext -> liste(kontext.getSource())))
                .executes(kontext -> hilfe(kontext.getSource()))));

        ChibiHelden.LOGGER.info("[Rang] bereit - /rang <spieler> <farbe> <text>");
    }

    private static int hilfe(final class_2168 quelle) {
        quelle.method_9226(() -> class_2561.method_43470(
                "/rang <spieler> <farbe> <text>   setzt den Rang, z. B. light_purple Media\n"
                        + "/rang weg <spieler>              nimmt ihn wieder weg\n"
                        + "/rang liste                      zeigt alle vergebenen Raenge\n"
                        + "Der Rang steht im Chat, in der Tab-Liste und ueber dem Kopf. "
                        + "Rechte bringt er keine.")
                .method_27692(class_124.field_1080), false);
        // The return value is Brigadier's success count. 1 means the command succeeded.
        return 1;
    }

    private static int setzen(final class_2168 quelle, final class_3222 spieler,
                              final class_124 farbe, final String text) {
        // Any existing rank is overwritten. The colour is stored by its name so that formatierung
        // can resolve it again after a reload.
        RAENGE.put(spieler.method_5667(), new Rang(text, farbe.method_537()));
        speichern();
        anwenden(spieler);

        // The true flag also reports the change to other operators, whereas the message to the
        // player uses false.
        quelle.method_9226(() -> class_2561.method_43470(spieler.method_5477().getString() + " ist jetzt ")
                .method_10852(class_2561.method_43470(text).method_27692(farbe)), true);
        spieler.method_7353(class_2561.method_43470("Dein Rang: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(text).method_27692(farbe)), false);
        ChibiHelden.LOGGER.info("[Rang] {} bekommt \"{}\" in {}", spieler.method_5477().getString(), text, farbe.method_537());
        return 1;
    }

    private static int entfernen(final class_2168 quelle, final class_3222 spieler) {
        // A player without a rank gets an error and a result of 0, and the file is left untouched.
        if (RAENGE.remove(spieler.method_5667()) == null) {
            quelle.method_9213(class_2561.method_43470(spieler.method_5477().getString() + " hat gar keinen Rang."));
            return 0;
        }
        speichern();
        // The entry is already gone, so anwenden now sets an empty prefix. The team itself
        // remains.
        anwenden(spieler);
        quelle.method_9226(() -> class_2561.method_43470("Rang von " + spieler.method_5477().getString()
                + " entfernt.").method_27692(class_124.field_1054), true);
        return 1;
    }

    private static int liste(final class_2168 quelle) {
        if (RAENGE.isEmpty()) {
            quelle.method_9226(() -> class_2561.method_43470("Noch keine Raenge vergeben.")
                    .method_27692(class_124.field_1080), false);
            return 1;
        }
        // The iteration order of the HashMap is unspecified, so the list order can change between
        // calls.
        quelle.method_9226(() -> class_2561.method_43470("Raenge (" + RAENGE.size() + "):")
                .method_27692(class_124.field_1065), false);
        for (Map.Entry<UUID, Rang> eintrag : RAENGE.entrySet()) {
            String name = nameVon(eintrag.getKey());
            Rang rang = eintrag.getValue();
            quelle.method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(class_2561.method_43470(rang.text).method_27692(rang.formatierung()))
                    .method_10852(class_2561.method_43470(" " + name).method_27692(class_124.field_1080)), false);
        }
        return 1;
    }

    private static String nameVon(final UUID id) {
        if (server != null) {
            class_3222 spieler = server.method_3760().method_14602(id);
            if (spieler != null) {
                return spieler.method_5477().getString();
            }
        }
        // Players who are offline, or any player before the server is known, appear as the first 8
        // characters of the UUID, for example 123e4567-e89b-… becomes "123e4567...".
        return id.toString().substring(0, 8) + "...";
    }

    /** Rang und Name als ein Text, oder null, wenn der Spieler keinen Rang hat. */
    public static class_2561 listenName(final class_3222 spieler) {
        Rang rang = RAENGE.get(spieler.method_5667());
        if (rang == null) {
            // Callers are expected to fall back to the plain name when they get null.
            return null;
        }
        return class_2561.method_43470(rang.text + " ").method_27692(rang.formatierung())
                .method_10852(class_2561.method_43470(spieler.method_5477().getString())
                        .method_27692(class_124.field_1068));
    }

    /**
     * Ein eigenes Team pro Spieler; sein Praefix zeigt den Rang vor dem Namen
     * ueber dem Kopf. Danach wird der Tab-Eintrag neu verschickt.
     */
    private static void anwenden(final class_3222 spieler) {
        // A player without a server has no scoreboard to write to.
        if (spieler == null || spieler.method_5682() == null) {
            return;
        }
        MinecraftServer mc = spieler.method_5682();
        class_269 tafel = mc.method_3845();
        // The team name is "chibi" plus the first 8 characters of method_5845, so each player is
        // given the same team again on every call.
        String teamName = "chibi" + spieler.method_5845().substring(0, 8);
        class_268 team = tafel.method_1153(teamName);
        // The team is created only on the first call, and later calls reuse it and overwrite its
        // settings.
        if (team == null) {
            team = tafel.method_1171(teamName);
        }
        team.method_1149(class_270.class_272.field_1443);
        Rang rang = RAENGE.get(spieler.method_5667());
        // Without a rank the prefix is emptied, which is how removing a rank clears the name shown
        // above the head.
        team.method_1138(rang == null ? class_2561.method_43473()
                : class_2561.method_43470(rang.text + " ").method_27692(rang.formatierung()));
        tafel.method_1172(spieler.method_5820(), team);
        mc.method_3760().method_14581(new class_2703(
                class_2703.class_5893.field_29139, spieler));
    }

    /**
     * server is set first because pfad needs it. The map is cleared so that a second server start
     * in the same process does not keep old ranks.
     */
    private static void laden(final MinecraftServer mc) {
        server = mc;
        RAENGE.clear();
        try {
            Path pfad = pfad();
            // A missing file is not an error. The map simply stays empty.
            if (!Files.exists(pfad)) {
                ChibiHelden.LOGGER.info("[Rang] noch keine Raenge vergeben");
                return;
            }
            Map<String, Rang> gelesen = GSON.fromJson(
                    Files.readString(pfad, StandardCharsets.UTF_8), KARTE);
            // Gson can return null, for example for an empty file, so this check guards the loop.
            if (gelesen != null) {
                for (Map.Entry<String, Rang> eintrag : gelesen.entrySet()) {
                    try {
                        // Keys that are not valid UUIDs are skipped one at a time, so the
                        // remaining ranks still load.
                        RAENGE.put(UUID.fromString(eintrag.getKey()), eintrag.getValue());
                    } catch (IllegalArgumentException schlecht) {
                        // wird uebersprungen
                    }
                }
            }
            ChibiHelden.LOGGER.info("[Rang] {} Raenge geladen", RAENGE.size());
        } catch (Exception e) {
            ChibiHelden.LOGGER.error("[Rang] {} nicht lesbar", DATEI, e);
        }
    }

    private static void speichern() {
        if (server == null) {
            return;
        }
        // Converting the keys to strings produces the same shape that laden reads through KARTE.
        Map<String, Rang> roh = new HashMap<>();
        for (Map.Entry<UUID, Rang> eintrag : RAENGE.entrySet()) {
            roh.put(eintrag.getKey().toString(), eintrag.getValue());
        }
        try {
            // The whole file is rewritten. If writing fails, the error is only logged and the
            // change stays in memory until the next load.
            Files.writeString(pfad(), GSON.toJson(roh), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Rang] {} nicht schreibbar", DATEI, e);
        }
    }

    private static Path pfad() {
        // This needs server to be set. laden sets it first, and speichern checks it before
        // calling.
        return server.method_27050(class_5218.field_24188).resolve(DATEI);
    }
}
