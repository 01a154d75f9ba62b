/*
 * Shared setup for the server tests. hinterDerLizenz registers the mod's handlers once per JVM,
 * and starte performs that registration before building and starting a server on the given folder.
 * The remaining helpers join players, type commands, advance ticks and turn message lists into one
 * string for comparison. The static flag is the only shared state, while each starte call creates
 * a separate server.
 */
package art.chibi.helden;

import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.command.AufraeumBefehle;
import art.chibi.helden.command.HeldenCommands;
import art.chibi.helden.command.SpielmodusBefehle;
import art.chibi.helden.compat.BackpackBridge;
import art.chibi.helden.compat.HakenSchutz;
import art.chibi.helden.compat.RucksackGrab;
import art.chibi.helden.compat.RucksackWache;
import art.chibi.helden.death.KeepInventory;
import art.chibi.helden.dummy.DummyManager;
import art.chibi.helden.graves.GrabRegistry;
import art.chibi.helden.graves.GraveManager;
import art.chibi.helden.guard.ModGuard;
import art.chibi.helden.hearts.DeathHandler;
import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.hearts.Kopfgeld;
import art.chibi.helden.hearts.PartnerManager;
import art.chibi.helden.lizenz.Lizenz;
import art.chibi.helden.net.HeldenNetworking;
import art.chibi.helden.rang.RangManager;
import art.chibi.helden.rules.ServerRules;
import art.chibi.helden.spawn.ZufallsSpawn;
import art.chibi.helden.untergrund.UntergrundBefehle;
import art.chibi.helden.zonen.EnderSpawner;
import art.chibi.helden.zonen.SchutzZone;
import art.chibi.helden.zonen.ZonenManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Der Platzhalter-Server mit allem, was ChibiHelden.onInitialize hinter der Lizenzpruefung anmeldet
 * (ohne Schluessel: die Tests beginnen hinter der Pruefung).
 */
public final class TestServer {

    /**
     * Never reset, so every later test in the same JVM reuses the handlers registered by the first
     * call.
     */
    private static boolean angemeldet = false;

    private TestServer() {}

    /** Was onInitialize nach Lizenz.pruefe() anmeldet, in derselben Reihenfolge; einmal je JVM. */
    public static void hinterDerLizenz() {
        // The flag is set before registering, so a register call that throws is not retried on the
        // next call.
        if (angemeldet) return;
        angemeldet = true;
        GrabRegistry.register();
        Lizenz.register();
        DummyManager.register();
        ServerRules.register();
        SchutzZone.register();
        CombatManager.register();
        HeartManager.register();
        PartnerManager.register();
        DeathHandler.register();
        Kopfgeld.register();
        HeldenNetworking.register();
        HeldenCommands.register();
        BackpackBridge.register();
        RucksackWache.register();
        RucksackGrab.register();
        HakenSchutz.register();
        KeepInventory.register();
        GraveManager.register();
        ModGuard.register();
        ZufallsSpawn.register();
        ZonenManager.register();
        EnderSpawner.register();
        AufraeumBefehle.register();
        SpielmodusBefehle.register();
        RangManager.register();
        UntergrundBefehle.register();
    }

    /** Meldet alles an und startet einen Server mit diesem Weltordner. */
    public static MinecraftServer starte(Path welt) {
        hinterDerLizenz();
        // Each call creates a new server, and all of them share the handlers registered above.
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        return server;
    }

    /** Ein Spieler tritt bei; mit op = true hat er Rechte-Stufe 4. */
    public static class_3222 trittBei(MinecraftServer server, String name, boolean op) {
        class_3222 spieler = server.method_3760().join(name);
        // Operator status is granted after the join, using the joined player's profile.
        if (op) server.method_3760().method_14582(spieler.method_7334());
        return spieler;
    }

    /** Tippt eine Befehlszeile als dieser Spieler. */
    public static int tippe(class_3222 spieler, String zeile) {
        // Runs through the server's command manager with the player's own command source, so
        // permission and position come from that player. The method returns whatever that call
        // returns.
        return spieler.method_5682().method_3734().method_44252(spieler.method_5671(), zeile);
    }

    public static void ticks(MinecraftServer server, int anzahl) {
        // Each call to server.tick() advances one server step, so checks that run every 20 ticks
        // need at least 20 of them.
        for (int i = 0; i < anzahl; i++) server.tick();
    }

    /** Alle Zeilen als Text, zum Vergleichen. */
    public static String text(List<class_2561> zeilen) {
        StringBuilder sb = new StringBuilder();
        // Every line gets a trailing newline, so a single message compares as its text followed by
        // "\n".
        for (class_2561 z : zeilen) sb.append(z.getString()).append('\n');
        return sb.toString();
    }
}
