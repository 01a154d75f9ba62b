/*
 * Lets operators mark a box with two clicks of a held item, then turn it into a named, saved zone
 * or fill its blocks over several server ticks. Block attack and use callbacks store the clicked
 * positions per player UUID in AUSWAHL, and each /zone subcommand reads that pair for the player
 * who ran it. Zones live in the shared ZONEN list, which laden refills from a JSON file when the
 * server starts and speichern rewrites after each add or removal. At most one fill job is held in
 * laufend: fuellen sets it, and the end-of-tick handler advances it until it reports done or /zone
 * stop drops it.
 */
package art.chibi.helden.zonen;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2257;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Zonen-Werkzeug fuer die goldene Axt. Zwei Ecken markieren, mit einem Befehl wird daraus
 * ein Quader.
 *
 * <pre>
 *   /zone                     diese Hilfe
 *   /zone end &lt;name&gt;            Quader zur End-Zone machen
 *   /zone pvpfrei &lt;name&gt;        Quader zur PvP-freien Zone machen
 *   /zone liste               alle Zonen
 *   /zone weg &lt;name&gt;            Zone loeschen
 *   /zone ersetzen &lt;block&gt;      vorhandene Bloecke umsetzen, Luft bleibt Luft
 *   /zone fuellen &lt;block&gt;       den ganzen Quader vollmachen
 *   /zone leeren              alles zu Luft
 *   /zone stop                laufenden Auftrag abbrechen
 * </pre>
 */
public final class ZonenManager {

  /**
   * Item that must be in the main hand, checked with method_31574 in darfMarkieren, before a click
   * counts as a corner.
   */
  private static final class_1792 WERKZEUG = class_1802.field_8825;
  /**
   * File name resolved inside the server's save path by pfad, and also named in the error logs.
   */
  private static final String DATEI = "chibi-helden-zonen.json";
  /**
   * Gson needs a TypeToken to keep the generic element type, so the JSON array is read back as
   * Zone objects rather than as plain maps.
   */
  private static final Type LISTE = new TypeToken<List<Zone>>() {}.getType();
  /**
   * Pretty printing writes the saved file with line breaks and indentation, so it stays readable
   * by hand.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  /**
   * Holds every zone of every world, since each zone carries its own world id. It is shared by the
   * commands, the save code and, through zonen(), other callers.
   */
  private static final List<Zone> ZONEN = new ArrayList<>();
  /**
   * Corner pair per player UUID: index 0 comes from an attack click, index 1 from a use click. An
   * entry is created on the first click and is not cleared after a zone is made, so the same
   * corners can be reused.
   */
  private static final Map<UUID, class_2338[]> AUSWAHL = new HashMap<>();

  /**
   * Set by laden and reset to null when the file cannot be read. speichern checks it, and pfad
   * needs it to be non-null.
   */
  private static MinecraftServer server;

  /** Laufender Fuell-Auftrag. Es laeuft immer nur einer. */
  private static FuellAuftrag laufend;

  private ZonenManager() {}

  /**
   * Returns the live list, not a copy, so zones added or removed by the commands show up for
   * callers at once.
   */
  public static List<Zone> zonen() {
    return ZONEN;
  }

  /**
   * Must run before the server starts so the SERVER_STARTED hook can load the zones. It wires up
   * the start hook, both click callbacks, the tick handler and the /zone command tree.
   */
  public static void register() {

    ServerLifecycleEvents.SERVER_STARTED.register(ZonenManager::laden);

    AttackBlockCallback.EVENT.register(
        (player, world, hand, pos, richtung) -> {
          // Client-side calls and clicks that fail darfMarkieren get the pass result, so other
          // callbacks and the normal block handling go on.
          if (world.field_9236 || !darfMarkieren(player, hand)) {
            return class_1269.field_5811;
          }
          merke((class_3222) player, 0, pos);
          // Erfolg melden, damit nur die Ecke gesetzt und nichts abgebaut wird.
          return class_1269.field_5812;
        });

    UseBlockCallback.EVENT.register(
        (player, world, hand, treffer) -> {
          if (world.field_9236 || !darfMarkieren(player, hand)) {
            return class_1269.field_5811;
          }
          // A use click sets corner 2 from the position of the block that was hit, and the success
          // result ends the handling there, as with the attack click.
          merke((class_3222) player, 1, treffer.method_17777());
          return class_1269.field_5812;
        });

    // Der Fuell-Auftrag wird hier abgearbeitet, nicht in einer Schleife.
    // So bleibt der Server benutzbar, auch wenn ein grosser Bereich gefuellt wird.
    ServerTickEvents.END_SERVER_TICK.register(ZonenManager::auftraegeAbarbeiten);

    // Every subcommand sits behind a permission level 2 requirement, and a bare /zone runs hilfe.
    // Names are single words, so a zone name cannot contain spaces. ersetzen and fuellen both call
    // fuellen and differ only in the auchLuft flag.
    CommandRegistrationCallback.EVENT.register(
        (dispatcher, registryAccess, umgebung) ->
            dispatcher.register(
                class_2170.method_9247("zone")
                    .requires(quelle -> quelle.method_9259(2))
                    .then(
                        class_2170.method_9247("end")
                            .then(
                                class_2170.method_9244("name", StringArgumentType.word())
                                    .executes(
                                        ktx ->
                                            anlegen(
                                                ktx.getSource(),
                                                StringArgumentType.getString(ktx, "name"),
                                                Zone.ART_END))))
                    .then(
                        class_2170.method_9247("pvpfrei")
                            .then(
                                class_2170.method_9244("name", StringArgumentType.word())
                                    .executes(
                                        ktx ->
                                            anlegen(
                                                ktx.getSource(),
                                                StringArgumentType.getString(ktx, "name"),
                                                Zone.ART_PVPFREI))))
                    .then(
                        class_2170.method_9247("liste")
                            .executes(ktx -> liste(ktx.getSource())))
                    .then(
                        class_2170.method_9247("weg")
                            .then(
                                class_2170.method_9244("name", StringArgumentType.word())
                                    .executes(
                                        ktx ->
                                            entfernen(
                                                ktx.getSource(),
                                                StringArgumentType.getString(ktx, "name")))))
                    .then(
                        class_2170.method_9247("ersetzen")
                            .then(
                                class_2170.method_9244(
                                        "block", class_2257.method_9653(registryAccess))
                                    .executes(
                                        ktx ->
                                            fuellen(
                                                ktx.getSource(),
                                                class_2257.method_9655(ktx, "block")
                                                    .method_9494(),
                                                false))))
                    .then(
                        class_2170.method_9247("fuellen")
                            .then(
                                class_2170.method_9244(
                                        "block", class_2257.method_9653(registryAccess))
                                    .executes(
                                        ktx ->
                                            fuellen(
                                                ktx.getSource(),
                                                class_2257.method_9655(ktx, "block")
                                                    .method_9494(),
                                                true))))
                    // Leeren ist Fuellen mit Luft.
                    .then(
                        class_2170.method_9247("leeren")
                            .executes(ktx -> fuellen(ktx.getSource(), FuellAuftrag.luft(), true)))
                    .then(
                        class_2170.method_9247("stop")
                            .executes(ktx -> stoppen(ktx.getSource())))
                    .executes(ktx -> hilfe(ktx.getSource()))));

    ChibiHelden.LOGGER.info("[Zonen] Markieren mit der goldenen Axt bereit");
  }

  /**
   * All four checks must hold: main hand, a server-side player (needed for the cast before merke),
   * the marking item in that hand, and permission level 2, matching the command requirement.
   */
  private static boolean darfMarkieren(class_1657 player, class_1268 hand) {
    return hand == class_1268.field_5808
        && player instanceof class_3222
        && player.method_5998(hand).method_31574(WERKZEUG)
        && player.method_5687(2);
  }

  /**
   * ecke is 0 or 1 and picks the slot in the player's pair, and a new click overwrites the old
   * corner. The reply shows the coordinates, e.g. "Ecke 2: 10 64 -3", and adds the next-step hint
   * only when both slots are filled.
   */
  private static void merke(class_3222 player, int ecke, class_2338 pos) {
    class_2338[] paar = AUSWAHL.computeIfAbsent(player.method_5667(), id -> new class_2338[2]);
    paar[ecke] = pos;
    player.method_7353(
        class_2561.method_43470(
                "Ecke "
                    + (ecke + 1)
                    + ": "
                    + pos.method_10263()
                    + " "
                    + pos.method_10264()
                    + " "
                    + pos.method_10260()
                    + (paar[0] != null && paar[1] != null
                        ? "  (jetzt /zone end <name>)"
                        : ""))
            .method_27692(class_124.field_1075),
        false);
  }

  private static int hilfe(class_2168 quelle) {
    quelle.method_9226(
        () ->
            class_2561.method_43470(
                    "Goldene Axt in die Hand: linksklick = Ecke 1, rechtsklick = Ecke 2.\n"
                        + "/zone ersetzen <block>  vorhandene Bloecke umsetzen, Luft bleibt Luft\n"
                        + "/zone fuellen <block>   den ganzen Quader vollmachen\n"
                        + "/zone leeren            alles zu Luft\n"
                        + "/zone stop              laufenden Auftrag abbrechen\n"
                        + "/zone end <name>        macht daraus eine End-Zone\n"
                        + "/zone pvpfrei <name>    darin koennen sich Spieler nicht verletzen\n"
                        + "/zone liste             zeigt alle Zonen\n"
                        + "/zone weg <name>        entfernt eine Zone")
                .method_27692(class_124.field_1080),
        false);
    return 1;
  }

  /**
   * Checks run in this order: a player as source, no unfinished job, both corners set, then the
   * size limit. Only when all of them pass is the job stored in laufend; the world is not touched
   * here, because the tick handler does the work. auchLuft is false for ersetzen and true for
   * fuellen and leeren.
   */
  private static int fuellen(class_2168 quelle, class_2680 block, boolean auchLuft) {
    class_3222 player = quelle.method_44023();
    if (player == null) {
      quelle.method_9213(class_2561.method_43470("Das geht nur im Spiel."));
      return 0;
    }
    // A finished job still left in laufend does not block a new one.
    if (laufend != null && !laufend.fertig()) {
      quelle.method_9213(class_2561.method_43470("Es laeuft schon ein Auftrag. Erst /zone stop."));
      return 0;
    }
    class_2338[] paar = AUSWAHL.get(player.method_5667());
    if (paar == null || paar[0] == null || paar[1] == null) {
      quelle.method_9213(class_2561.method_43470("Erst beide Ecken markieren - goldene Axt, links und rechts klicken."));
      return 0;
    }

    FuellAuftrag auftrag = new FuellAuftrag(player.method_51469(), player, paar[0], paar[1], block, auchLuft);
    // The block count comes from the job before it is stored, so a box that is too large is
    // rejected without ever starting.
    if (auftrag.gesamt() > FuellAuftrag.MAX_BLOECKE) {
      quelle.method_9213(class_2561.method_43470("Der Bereich ist zu gross: " + auftrag.gesamt()
          + " Bloecke, erlaubt sind 2000000. Mach ihn kleiner und geh in Etappen vor."));
      return 0;
    }
    laufend = auftrag;

    String was = auchLuft ? "Fuelle" : "Ersetze";
    // The true flag sends the start message to other operators as well as to the player who ran
    // the command.
    quelle.method_9226(
        () ->
            class_2561.method_43470(was + " " + auftrag.gesamt() + " Bloecke mit "
                    + block.method_26204().method_9518().getString() + " ...")
                .method_27692(class_124.field_1075),
        true);
    ChibiHelden.LOGGER.info(
        "[Zonen] {} startet Auftrag ueber {} Bloecke", player.method_5477().getString(), auftrag.gesamt());
    return 1;
  }

  /**
   * Only an unfinished job can be stopped. Clearing the reference afterwards stops the tick
   * handler from calling schritt and lets fuellen accept a new job.
   */
  private static int stoppen(class_2168 quelle) {
    if (laufend == null || laufend.fertig()) {
      quelle.method_9213(class_2561.method_43470("Es laeuft gerade kein Auftrag."));
      return 0;
    }
    laufend.abbrechen();
    laufend = null;
    return 1;
  }

  /**
   * Runs at the end of every server tick and advances the job by one schritt. When schritt returns
   * true the job is dropped, so later ticks return at once until a new job is set.
   */
  private static void auftraegeAbarbeiten(MinecraftServer mc) {
    if (laufend == null) {
      return;
    }
    if (laufend.schritt()) {
      laufend = null;
    }
  }

  /**
   * The zone gets the world id of where the player stands when running the command, not of where
   * the corners were clicked.
   */
  private static int anlegen(class_2168 quelle, String name, String art) {
    class_3222 player = quelle.method_44023();
    if (player == null) {
      quelle.method_9213(class_2561.method_43470("Das geht nur im Spiel."));
      return 0;
    }
    class_2338[] paar = AUSWAHL.get(player.method_5667());
    if (paar == null || paar[0] == null || paar[1] == null) {
      quelle.method_9213(class_2561.method_43470("Erst beide Ecken markieren - goldene Axt, links und rechts klicken."));
      return 0;
    }
    // Names clash regardless of case: "Spawn" is refused while "spawn" exists, and weg matches
    // names the same way.
    for (Zone vorhanden : ZONEN) {
      if (vorhanden.name.equalsIgnoreCase(name)) {
        quelle.method_9213(class_2561.method_43470("Eine Zone mit dem Namen gibt es schon."));
        return 0;
      }
    }

    Zone zone =
        new Zone(
            name,
            art,
            player.method_51469().method_27983().method_29177().toString(),
            paar[0],
            paar[1]);
    // The zone keeps its own copy of the corner positions, so later clicks that change AUSWAHL do
    // not move an existing zone.
    ZONEN.add(zone);
    // The whole list is written after every change. Before laden has set the server, or after it
    // could not read the file, speichern does nothing, so a change made then exists only in memory.
    speichern();

    // Any art other than ART_PVPFREI gets the End message; the command tree only passes these two
    // values.
    String wirkung =
        Zone.ART_PVPFREI.equals(art) ? "Spieler koennen sich darin nicht mehr verletzen." : "Endermen spawnen jetzt darin.";
    quelle.method_9226(
        () ->
            class_2561.method_43470(
                    "Zone \"" + name + "\" (" + art + ") angelegt: " + zone.masse() + " Bloecke. " + wirkung)
                .method_27692(class_124.field_1060),
        true);
    ChibiHelden.LOGGER.info(
        "[Zonen] {} ({}) angelegt von {} ({})", name, art, player.method_5477().getString(), zone.masse());
    return 1;
  }

  /**
   * Prints a header with the count, then one line per zone with its art, masse and centre
   * coordinates. An empty list still counts as success.
   */
  private static int liste(class_2168 quelle) {
    if (ZONEN.isEmpty()) {
      quelle.method_9226(() -> class_2561.method_43470("Keine Zonen angelegt.").method_27692(class_124.field_1080), false);
      return 1;
    }
    quelle.method_9226(() -> class_2561.method_43470("Zonen (" + ZONEN.size() + "):").method_27692(class_124.field_1065), false);
    for (Zone zone : ZONEN) {
      quelle.method_9226(
          () ->
              class_2561.method_43470(
                      "  " + zone.name + " [" + zone.art + "] " + zone.masse() + " bei "
                          + zone.mitte().method_10263() + " " + zone.mitte().method_10264() + " "
                          + zone.mitte().method_10260())
                  .method_27692(class_124.field_1080),
          false);
    }
    return 1;
  }

  /**
   * The End cleanup runs first because removeIf drops the zones. Each matching End zone is cleared
   * in its own world, and one whose world no longer exists is skipped. The file is rewritten only
   * if something was removed.
   */
  private static int entfernen(class_2168 quelle, String name) {
    // End-Zonen nehmen ihre Endermen mit.
    for (Zone zone : ZONEN) {
      if (zone.name.equalsIgnoreCase(name) && Zone.ART_END.equals(zone.art)) {
        class_3218 world = weltVon(quelle.method_9211(), zone);
        if (world != null) EnderSpawner.raeume(world, zone);
      }
    }
    boolean weg = ZONEN.removeIf(zone -> zone.name.equalsIgnoreCase(name));
    if (!weg) {
      quelle.method_9213(class_2561.method_43470("Keine Zone mit dem Namen."));
      return 0;
    }
    speichern();
    quelle.method_9226(
        () -> class_2561.method_43470("Zone \"" + name + "\" entfernt.").method_27692(class_124.field_1054), true);
    return 1;
  }

  // ---------------------------------------------------------------------------
  // Speichern und Laden
  // ---------------------------------------------------------------------------

  private static void laden(MinecraftServer mc) {
    // server is set first because pfad needs it to find the save path.
    server = mc;
    // Cleared so that a second start in the same process does not add the zones twice.
    ZONEN.clear();
    try {
      var pfad = pfad();
      if (!Files.exists(pfad)) {
        ChibiHelden.LOGGER.info("[Zonen] noch keine Zonen angelegt");
        return;
      }
      List<Zone> gelesen = GSON.fromJson(Files.readString(pfad, StandardCharsets.UTF_8), LISTE);
      // Gson returns null for an empty file, which leaves the list empty instead of failing.
      if (gelesen != null) {
        ZONEN.addAll(gelesen);
      }
      ChibiHelden.LOGGER.info("[Zonen] {} geladen", ZONEN.size());
    } catch (Exception e) {
      // Nothing is saved until the next start, so the unread file is not overwritten.
      server = null;
      ChibiHelden.LOGGER.error("[Zonen] {} nicht lesbar - wird nicht ueberschrieben", DATEI, e);
    }
  }

  /**
   * Writes the whole list in one go. A write error is only logged, so the zones stay in memory and
   * the next change tries again.
   */
  private static void speichern() {
    if (server == null) {
      return;
    }
    try {
      Files.writeString(pfad(), GSON.toJson(ZONEN), StandardCharsets.UTF_8);
    } catch (IOException e) {
      ChibiHelden.LOGGER.error("[Zonen] {} nicht schreibbar", DATEI, e);
    }
  }

  /**
   * Resolves DATEI inside a save path of the running server, so it may only be called while server
   * is set.
   */
  private static Path pfad() {
    return server.method_27050(class_5218.field_24188).resolve(DATEI);
  }

  /** Welt einer Zone, oder null, wenn es sie nicht gibt. */
  public static class_3218 weltVon(MinecraftServer mc, Zone zone) {
    // Compares the id string stored when the zone was made with the id of each loaded world, and
    // the first match is returned.
    for (class_3218 world : mc.method_3738()) {
      if (world.method_27983().method_29177().toString().equals(zone.welt)) {
        return world;
      }
    }
    return null;
  }
}
