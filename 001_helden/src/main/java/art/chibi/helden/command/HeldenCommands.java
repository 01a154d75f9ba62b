/*
 * Registers /linktlist and a /helden command tree, and runs the handlers behind their nodes. Each
 * handler reads its arguments and calls PartnerManager, ModGuard, DummyManager, CombatManager or
 * HeartManager. Where a player's partner or heart state changed, it then calls
 * HeldenNetworking.sync for each affected player and reports to the sender. Handler return values
 * become the command result, so several of them return a count (pairs, hearts) rather than a fixed
 * 1. Partner syncs only follow a link or unlink that happened, and heart syncs only follow a
 * changed value.
 */
package art.chibi.helden.command;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.dummy.DummyManager;
import art.chibi.helden.guard.ModGuard;
import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.hearts.PartnerManager;
import art.chibi.helden.net.HeldenNetworking;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.server.MinecraftServer;

/**
 * Befehle fuer Partner, Mod-Wache, Testfigur, Testkampf und Herzen.
 * Alle brauchen Rechte-Stufe 2.
 *
 *   /linktlist                              alle Verlinkungen anzeigen
 *   /helden                                 Hilfe mit allen Befehlen
 *   /helden partner                         alle Verlinkungen anzeigen
 *   /helden partner <a> <b>                 zwei Spieler verlinken
 *   /helden partner loesen <spieler>        Verlinkung aufheben
 *   /helden partner reset                   alle Verlinkungen loeschen
 *   /helden wache                           Stand der Mod-Wache anzeigen
 *   /helden wache an|aus                    Wache scharf stellen oder nur melden
 *   /helden dummy                           Testfigur setzen
 *   /helden combat <sekunden>               Im-Kampf-Stempel setzen (Auslog-Test)
 *   /helden combat stop                     Stempel wegnehmen
 *   /helden herzen <spieler>                Herzen anzeigen
 *   /helden herzen <spieler> geben [n]      Herzen hinzufuegen
 *   /helden herzen <spieler> nehmen [n]     Herzen abziehen
 *   /helden herzen <spieler> setzen <n>     Herzen hart setzen
 */
public final class HeldenCommands {

    private HeldenCommands() {}

    public static void register() {

        // Quick list of active partner links
        CommandRegistrationCallback.EVENT.register((dispatcher, ra, umgebung) -> {
            // A second entry point to the same listPartners handler that /helden partner uses,
            // guarded by the same permission check.
            dispatcher.register(class_2170.method_9247("linktlist")
                    .requires(quelle -> quelle.method_9259(2))
                    .executes(ktx -> listPartners(ktx.getSource())));
        });

        // A separate callback registration. Both callbacks run whenever commands are registered,
        // so each tree is added each time.
        CommandRegistrationCallback.EVENT.register((dispatcher, ra, umgebung) -> {
            // The requires check sits on the root literal, and every subcommand is reached only
            // through it, so the check covers the whole tree. Arguments are bounded here, not in
            // the handlers: combat seconds are 1..CombatManager.MAX_SECONDS; geben and nehmen take
            // 1..MAX_HEARTS and default to a step of 1 without n; setzen also allows 0. nehmen
            // negates n, so /helden herzen x nehmen 3 reaches change with delta -3.
            dispatcher.register(class_2170.method_9247("helden")
                    .requires(quelle -> quelle.method_9259(2))
                    .executes(ktx -> help(ktx.getSource()))

                    // Test figure
                    .then(class_2170.method_9247("dummy")
                            .executes(ktx -> spawnDummy(ktx.getSource())))

                    // Mod-Wache
                    .then(class_2170.method_9247("wache")
                            .executes(ktx -> guardStatus(ktx.getSource()))
                            .then(class_2170.method_9247("an")
                                    .executes(ktx -> setGuard(ktx.getSource(), true)))
                            .then(class_2170.method_9247("aus")
                                    .executes(ktx -> setGuard(ktx.getSource(), false))))

                    .then(class_2170.method_9247("partner")
                            .executes(ktx -> listPartners(ktx.getSource()))
                            .then(class_2170.method_9247("reset")
                                    .executes(ktx -> resetPartners(ktx.getSource())))
                            .then(class_2170.method_9247("loesen")
                                    .then(class_2170.method_9244(
                                            "spieler",
                                            class_2186.method_9305())
                                            .executes(ktx -> unlinkPartner(
                                                    ktx.getSource(),
                                                    class_2186.method_9315(
                                                            ktx, "spieler")))))
                            .then(class_2170.method_9244(
                                            "erster", class_2186.method_9305())
                                    .then(class_2170.method_9244(
                                                    "zweiter", class_2186.method_9305())
                                            .executes(ktx -> linkPartners(
                                                    ktx.getSource(),
                                                    class_2186.method_9315(ktx, "erster"),
                                                    class_2186.method_9315(ktx, "zweiter"))))))

                    // Fake in-combat tag for logout testing
                    .then(class_2170.method_9247("combat")
                            .then(class_2170.method_9244(
                                            "sekunden", IntegerArgumentType.integer(1, CombatManager.MAX_SECONDS))
                                    .executes(ktx -> startCombat(ktx.getSource(),
                                            IntegerArgumentType.getInteger(ktx, "sekunden"))))
                            .then(class_2170.method_9247("stop")
                                    .executes(ktx -> stopCombat(ktx.getSource()))))

                    .then(class_2170.method_9247("herzen")
                            .then(class_2170.method_9244("spieler", class_2186.method_9305())
                                    .executes(ktx -> show(ktx.getSource(),
                                            class_2186.method_9315(ktx, "spieler")))
                                    .then(class_2170.method_9247("geben")
                                            .executes(ktx -> change(ktx.getSource(),
                                                    class_2186.method_9315(ktx, "spieler"), +1))
                                            .then(class_2170.method_9244("anzahl",
                                                            IntegerArgumentType.integer(1, HeartManager.MAX_HEARTS))
                                                    .executes(ktx -> change(ktx.getSource(),
                                                            class_2186.method_9315(ktx, "spieler"),
                                                            IntegerArgumentType.getInteger(
                                                                    ktx, "anzahl")))))
                                    .then(class_2170.method_9247("nehmen")
                                            .executes(ktx -> change(ktx.getSource(),
                                                    class_2186.method_9315(ktx, "spieler"), -1))
                                            .then(class_2170.method_9244("anzahl",
                                                            IntegerArgumentType.integer(1, HeartManager.MAX_HEARTS))
                                                    .executes(ktx -> change(ktx.getSource(),
                                                            class_2186.method_9315(ktx, "spieler"),
                                                            -IntegerArgumentType
                                                                    .getInteger(ktx, "anzahl")))))
                                    .then(class_2170.method_9247("setzen")
                                            .then(class_2170.method_9244("anzahl",
                                                            IntegerArgumentType.integer(0, HeartManager.MAX_HEARTS))
                                                    .executes(ktx -> setTo(ktx.getSource(),
                                                            class_2186.method_9315(ktx, "spieler"),
                                                            IntegerArgumentType
                                                                    .getInteger(ktx, "anzahl"))))))));
        });
    }

    // ----- /helden -----

    private static int help(class_2168 source) {
        // Logs the caller's name on each call, then prints a heading and one line per command. The
        // result is always 1.
        ChibiHelden.LOGGER.info("[Helden] /helden aufgerufen von {}", source.method_9214());
        source.method_9226(() -> class_2561.method_43470("Chibi Helden")
                .method_27695(class_124.field_1065, class_124.field_1067), false);
        // These lines are written out by hand and are not read from the dispatcher. A subcommand
        // added to the tree above needs its own line here to appear in the help.
        sendLine(source, "/linktlist", "Alle Verlinkungen anzeigen");
        sendLine(source, "/helden partner <a> <b>", "Zwei Spieler verlinken");
        sendLine(source, "/helden partner loesen <spieler>", "Verlinkung aufheben");
        sendLine(source, "/helden partner reset", "Alle Verlinkungen loeschen");
        sendLine(source, "/helden wache", "Mod-Pruefung: Stand anzeigen");
        sendLine(source, "/helden wache an|aus", "Scharf stellen oder nur melden");
        sendLine(source, "/helden dummy", "Testfigur setzen");
        sendLine(source, "/helden combat <sekunden>", "Testkampf starten");
        sendLine(source, "/helden combat stop", "Testkampf beenden");
        sendLine(source, "/helden herzen <spieler>", "Herzen anzeigen");
        sendLine(source, "/helden herzen <spieler> geben [n]", "Herzen hinzufuegen");
        sendLine(source, "/helden herzen <spieler> nehmen [n]", "Herzen abziehen");
        sendLine(source, "/helden herzen <spieler> setzen <n>", "Herzen hart setzen");
        return 1;
    }

    /**
     * Builds one chat line from two parts: the command, indented two spaces and coloured
     * field_1054, followed by the description as an appended sibling in field_1080.
     */
    private static void sendLine(class_2168 source, String command,
                                  String description) {
        source.method_9226(() -> class_2561.method_43470("  " + command)
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470("  " + description)
                        .method_27692(class_124.field_1080)), false);
    }

    // ----- /helden partner -----

    public static int listPartners(class_2168 source) {
        // Each entry holds the two partners' UUIDs at index 0 and 1. The result is the number of
        // pairs, so three links give 3. With none, the heading and placeholder still print and the
        // result is 0.
        List<UUID[]> paare = PartnerManager.pairs();
        // May be null; nameOf handles a null server by falling back to the shortened UUID.
        MinecraftServer server = source.method_9211();

        source.method_9226(() -> class_2561.method_43470("Verlinkte Herzen")
                .method_27695(class_124.field_1065, class_124.field_1067), false);

        // The placeholder only takes the place of the pair lines. The waiting-player line further
        // down still prints when no pair exists.
        if (paare.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("  noch keine Verlinkung")
                    .method_27692(class_124.field_1080), false);
        }

        // Numbering starts at 1. The post-increment hands the current value to n, which is a fresh
        // effectively final copy the lambda can capture, so the first line reads "1.".
        int nummer = 1;
        for (UUID[] paar : paare) {
            String links = nameOf(server, paar[0]);
            String rechts = nameOf(server, paar[1]);
            int n = nummer++;
            source.method_9226(() -> class_2561.method_43470("  " + n + ". ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(links)
                            .method_27692(class_124.field_1075))
                    .method_10852(class_2561.method_43470(" <-> ")
                            .method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(rechts)
                            .method_27692(class_124.field_1075)), false);
        }

        // A null result skips the waiting line entirely, so an empty list with nobody waiting
        // shows only the heading and placeholder.
        UUID wartend = PartnerManager.waitingPlayer();
        if (wartend != null) {
            String name = nameOf(server, wartend);
            source.method_9226(() -> class_2561.method_43470(
                            "  wartet auf einen Partner: ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(name)
                            .method_27692(class_124.field_1054)), false);
        }
        return paare.size();
    }

    /**
     * Resolves a display name in three steps: the online player's name, then a profile from the
     * server's cache, then the first eight characters of the UUID string. Those eight characters
     * are the first hyphen-separated group.
     */
    private static String nameOf(MinecraftServer server, UUID id) {
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(id);
            if (online != null) return online.method_5477().getString();
            class_3312 cache = server.method_3793();
            if (cache != null) {
                // An empty Optional falls through to the UUID fallback, as does a null cache or a
                // null server.
                Optional<GameProfile> profil = cache.method_14512(id);
                if (profil.isPresent()) return profil.get().getName();
            }
        }
        return id.toString().substring(0, 8);
    }

    /**
     * Linking a player to themselves is refused with result 0 and changes nothing. Otherwise both
     * UUIDs are linked, and both players are synced because both sides of the pairing changed.
     */
    private static int linkPartners(class_2168 source,
                                     class_3222 a, class_3222 b) {
        if (a.method_5667().equals(b.method_5667())) {
            source.method_9226(() -> class_2561.method_43470(
                            "Ein Spieler kann nicht mit sich selbst verlinkt werden.")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // The link is made before either sync, so each sync sends the new pairing.
        PartnerManager.link(a.method_5667(), b.method_5667());
        HeldenNetworking.sync(a);
        HeldenNetworking.sync(b);
        source.method_9226(() -> class_2561.method_43470(
                        a.method_5477().getString() + " und "
                                + b.method_5477().getString() + " sind jetzt verlinkt")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * The partner is read before unlink runs, so the former partner can still be synced after the
     * link is gone.
     */
    private static int unlinkPartner(class_2168 source, class_3222 player) {
        UUID partner = PartnerManager.partnerOf(player.method_5667());
        // A false result means nothing was unlinked. The command then returns 0 and syncs nobody.
        if (!PartnerManager.unlink(player.method_5667())) {
            source.method_9226(() -> class_2561.method_43470(
                            player.method_5477().getString() + " war nicht verlinkt.")
                    .method_27692(class_124.field_1080), false);
            return 0;
        }
        HeldenNetworking.sync(player);
        // The former partner is synced only when a server exists and the partner is currently
        // online. An offline partner gets no sync from this command.
        if (partner != null && source.method_9211() != null) {
            class_3222 anderer = source.method_9211().method_3760().method_14602(partner);
            if (anderer != null) HeldenNetworking.sync(anderer);
        }
        source.method_9226(() -> class_2561.method_43470(
                        "Verlinkung von " + player.method_5477().getString() + " geloest")
                .method_27692(class_124.field_1054), true);
        return 1;
    }

    /**
     * resetAll reports how many pairs it removed, and that count becomes the command result. Every
     * player in the server's player list is synced afterwards, because any of them may have been
     * in a pair.
     */
    private static int resetPartners(class_2168 source) {
        int paare = PartnerManager.resetAll();
        if (source.method_9211() != null) {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                HeldenNetworking.sync(player);
            }
        }
        source.method_9226(() -> class_2561.method_43470(
                        paare + " Verlinkungen geloescht - alles zurueckgesetzt")
                .method_27692(class_124.field_1054), true);
        return paare;
    }

    // ----- /helden wache -----

    private static int guardStatus(class_2168 source) {
        // The result mirrors the mode: 1 while enforcing, 0 while only reporting.
        boolean an = ModGuard.isEnforcing();
        source.method_9226(() -> class_2561.method_43470("Wache: ")
                .method_10852(class_2561.method_43470(
                                an
                                        ? "scharf - unerlaubte Clients fliegen raus"
                                        : "nur melden")
                        .method_27692(an
                                ? class_124.field_1060
                                : class_124.field_1054)), false);
        return an ? 1 : 0;
    }

    /**
     * Sets the mode first, then tells the sender which mode is now active. The result is 1 in both
     * cases.
     */
    private static int setGuard(class_2168 source, boolean an) {
        ModGuard.setEnforcing(an);
        source.method_9226(() -> class_2561.method_43470(
                        an
                                ? "Wache scharf - wer sich nicht ausweist, fliegt raus"
                                : "Wache auf melden gestellt - es wird niemand rausgeworfen")
                .method_27692(an
                        ? class_124.field_1060
                        : class_124.field_1054), true);
        return 1;
    }

    // ----- /helden dummy -----

    private static int spawnDummy(class_2168 source)
            throws CommandSyntaxException {
        // Needs a player source. method_9207 can throw the CommandSyntaxException this method
        // declares, so from the console the command fails before DummyManager is called.
        class_3222 player = source.method_9207();
        // A false return from spawn produces a red error and result 0. Only success reaches the
        // confirmation below.
        if (!DummyManager.spawn(player, true)) {
            source.method_9226(() -> class_2561.method_43470(
                            "Figur konnte nicht gesetzt werden.")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(
                        "Dummy gesetzt - verschwindet in 10 s.")
                .method_27692(class_124.field_1054), false);
        return 1;
    }

    // ----- /helden combat -----

    private static int startCombat(class_2168 source, int sekunden)
            throws CommandSyntaxException {
        // The seconds value already lies within 1..CombatManager.MAX_SECONDS because of the
        // argument type, so it is passed on unchecked. Only the calling player is tagged.
        class_3222 player = source.method_9207();
        CombatManager.tagForSeconds(player, sekunden);
        source.method_9226(() -> class_2561.method_43470(
                        "Testkampf: " + sekunden
                                + " s. Ausloggen toetet dich jetzt wirklich.")
                .method_27692(class_124.field_1054), false);
        return 1;
    }

    private static int stopCombat(class_2168 source)
            throws CommandSyntaxException {
        // Clears the caller's tag without first checking whether one is set, and always reports
        // success with result 1.
        class_3222 player = source.method_9207();
        CombatManager.clear(player);
        source.method_9226(() -> class_2561.method_43470("Testkampf beendet.")
                .method_27692(class_124.field_1060), false);
        return 1;
    }

    // ----- /helden herzen -----

    private static int show(class_2168 source, class_3222 target) {
        // The heart count doubles as the command result, so a player with 7 hearts gives result 7.
        int hearts = HeartManager.get(target.method_5667());
        source.method_9226(() -> class_2561.method_43470(
                        target.method_5477().getString() + " hat " + hearts + " Herzen")
                .method_27692(class_124.field_1075), false);
        return hearts;
    }

    /**
     * The value is read before add runs, so report can compare old and new. add returns the
     * resulting count, which is also the command result.
     */
    private static int change(class_2168 source, class_3222 target, int delta) {
        int before = HeartManager.get(target.method_5667());
        int after = HeartManager.add(target.method_5667(), delta);
        report(source, target, before, after);
        return after;
    }

    /**
     * report only compares the two values, so setting the current count hits the unchanged branch.
     * For example, 5 hearts set to 5 gives before 5 and after 5, which prints the limit message.
     */
    private static int setTo(class_2168 source, class_3222 target, int value) {
        int before = HeartManager.get(target.method_5667());
        int after = HeartManager.set(target.method_5667(), value);
        report(source, target, before, after);
        return after;
    }

    /**
     * An unchanged value sends a grey note only to the sender, with no sync and no message to the
     * target. A changed value syncs the target and picks green for a gain and red for a loss. For
     * example, 5→7 uses field_1060 and 5→3 uses field_1061. Both the sender and the target are
     * told.
     */
    private static void report(class_2168 source, class_3222 target,
                                int before, int after) {
        if (before == after) {
            source.method_9226(() -> class_2561.method_43470(
                            target.method_5477().getString() + " hat weiterhin " + after
                                    + " Herzen (Grenze erreicht)")
                    .method_27692(class_124.field_1080), false);
            return;
        }
        // The sync runs only on this changed branch, after the early return for an unchanged
        // value.
        HeldenNetworking.sync(target);
        class_124 colour = after > before
                ? class_124.field_1060
                : class_124.field_1061;
        source.method_9226(() -> class_2561.method_43470(
                        target.method_5477().getString() + ": " + before + " → "
                                + after + " Herzen")
                .method_27692(colour), true);
        target.method_7353(class_2561.method_43470("Du hast jetzt " + after + " Herzen")
                .method_27692(colour), false);
    }
}
