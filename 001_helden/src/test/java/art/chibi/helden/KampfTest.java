/*
 * Covers combat tagging from hits, the backpack lock during combat, leaving while tagged, and the
 * figure shown after a player leaves. Tests that need players to stay connected start through
 * ohneWache. Action bar lines, chat and server broadcasts are read back with letzte and
 * TestServer.text.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mrcrayfish.backpacked.inventory.container.BackpackContainerMenu;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2604;
import net.minecraft.class_2613;
import net.minecraft.class_2716;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kampf, Ausloggen im Kampf und die Ausloggen-Figur. */
class KampfTest {

    @TempDir
    Path welt;

    /** Ohne Modpack antwortet keiner der Spieler: die Wache wirft dann nicht nach 8 s raus. */
    static MinecraftServer ohneWache(Path welt) {
        MinecraftServer server = TestServer.starte(welt);
        server.method_3734().method_44252(server.method_3739(), "helden wache aus");
        return server;
    }

    private static String letzte(List<class_2561> zeilen) {
        // Returns the text of the newest line. An empty list makes get throw
        // IndexOutOfBoundsException and fails the test.
        return zeilen.get(zeilen.size() - 1).getString();
    }

    /**
     * Every hit adds 15 s to one timer shared by both players: one hit gives 15, the reply 30. Ten
     * more hits would be 180, but the timer shows 120, so that is the cap. 2400 ticks, 120 s at 20
     * per second, end combat for both.
     */
    @Test
    void treffenMarkiertBeideZaehltZusammenUndLaeuftAb() {
        MinecraftServer server = ohneWache(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        alice.attack(bob);
        TestServer.ticks(server, 1);
        assertEquals("Im Kampf! (15 s \u00fcbrig)", letzte(alice.actionBar));
        bob.attack(alice);
        TestServer.ticks(server, 1);
        assertEquals("Im Kampf! (30 s \u00fcbrig)", letzte(alice.actionBar));
        for (int i = 0; i < 10; i++) bob.attack(alice);
        // A backpack menu opened in combat is undone on the next tick: field_7512 goes back to
        // field_7498 and a chat line says why.
        bob.field_7512 = new BackpackContainerMenu(1);
        TestServer.ticks(server, 1);
        assertEquals("Im Kampf! (120 s \u00fcbrig)", letzte(bob.actionBar));
        assertEquals(bob.field_7498, bob.field_7512, "Rucksack im Kampf zu");
        assertTrue(TestServer.text(bob.chat).contains("Im Kampf bleibt der Rucksack zu"));
        TestServer.ticks(server, 2400);
        assertEquals("Kampf beendet", letzte(alice.actionBar));
        assertEquals("Kampf beendet", letzte(bob.actionBar));
    }

    @Test
    void ausloggenImKampfToetetVerbindungsabbruchNicht() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 carl = TestServer.trittBei(server, "Carl", false);
        class_3222 dora = TestServer.trittBei(server, "Dora", false);
        class_3222 emil = TestServer.trittBei(server, "Emil", false);
        carl.attack(dora);
        server.method_3760().leave(dora); // der Server sieht "End of stream"
        // A normal leave right after Carl's hit counts as logging out in combat, and method_29504
        // becomes true for Dora.
        assertTrue(dora.method_29504());
        String alles = TestServer.text(server.method_3760().broadcasts);
        // Carl gilt als Toeter: nur deshalb kostet der Tod ein Herz (der Kampf ist schon vorbei)
        assertTrue(alles.contains("Dora hat ein Herz verloren und hat noch 2"), alles);
        assertTrue(alles.contains("Dora hat sich im Kampf ausgeloggt"), alles);

        carl.attack(emil);
        // A disconnect with the timeout reason leaves Emil's method_29504 false, and the broadcast
        // says it does not count.
        emil.field_13987.method_10839(class_2561.method_43471("disconnect.timeout"));
        assertFalse(emil.method_29504());
        assertTrue(TestServer.text(server.method_3760().broadcasts)
                .contains("Emil hat im Kampf die Verbindung verloren - das zaehlt nicht"));
    }

    /**
     * A leaving player's figure is sent to those still online and removed after 200 ticks.
     * Entities left lying with the chibi_helden_dummy mark are removed on each join and every 100
     * ticks, and figures still running are removed on shutdown.
     */
    @Test
    void ausloggenZeigtDieFigurZehnSekundenStreunerGehen() {
        MinecraftServer server = ohneWache(welt);
        class_3222 finn = TestServer.trittBei(server, "Finn", false);
        class_3222 gerd = TestServer.trittBei(server, "Gerd", false);
        List<class_2596> pakete = finn.field_13987.packets;
        int vorher = pakete.size();
        server.method_3760().leave(gerd);
        // skip(vorher) ignores what Finn received before Gerd left, so only the figure and its
        // countdown entity from this leave are picked.
        class_2613 figur = (class_2613) pakete.stream().skip(vorher).filter(p -> p instanceof class_2613).findFirst().orElseThrow();
        class_2604 schild = (class_2604) pakete.stream().skip(vorher).filter(p -> p instanceof class_2604).findFirst().orElseThrow();
        // The figure has a UUID of its own, not Gerd's, but stands at Gerd's y.
        assertNotEquals(gerd.method_5667(), figur.uuid());
        assertEquals(gerd.method_23318(), figur.y());
        class_7828 austragen = new class_7828(List.of(figur.uuid()));
        // The lifetime is 200 ticks, as for the dummy: the removal is absent after 199 ticks and
        // sent on the 200th.
        TestServer.ticks(server, 199);
        assertFalse(pakete.contains(austragen));
        TestServer.ticks(server, 1);
        assertTrue(pakete.contains(austragen));
        // The removal packet lists the figure first and the countdown entity second.
        assertTrue(pakete.stream().anyMatch(p -> p instanceof class_2716 w
                && Arrays.equals(w.entityIds(), new int[]{figur.id(), schild.id()})));

        // liegengebliebene Namenstraeger: bei jedem Beitritt und alle 100 Ticks
        class_3218 ow = server.method_30002();
        class_1531 streuner = streuner(ow);
        TestServer.trittBei(server, "Hugo", false);
        assertTrue(streuner.method_31481());
        streuner = streuner(ow);
        // 100 ticks with no join is enough to reach the periodic sweep.
        TestServer.ticks(server, 100);
        assertTrue(streuner.method_31481());

        // beim Herunterfahren gehen auch laufende Figuren
        class_3222 hugo = server.method_3760().method_14566("Hugo");
        int n = hugo.field_13987.packets.size();
        // Finn leaves so that a figure is still running when server.stop is called. Its class_7828
        // must still reach Hugo.
        server.method_3760().leave(finn);
        class_2613 finnFigur = (class_2613) hugo.field_13987.packets.stream().skip(n)
                .filter(p -> p instanceof class_2613).findFirst().orElseThrow();
        server.stop();
        assertTrue(hugo.field_13987.packets.contains(new class_7828(List.of(finnFigur.uuid()))));
    }

    /**
     * Spawns an entity of type class_1299.field_6131 and gives it chibi_helden_dummy through
     * method_5780, the mark the cleanup looks for.
     */
    private static class_1531 streuner(class_3218 ow) {
        class_1531 stand = class_1299.field_6131.method_5883(ow);
        stand.method_5780("chibi_helden_dummy");
        ow.method_8649(stand);
        return stand;
    }
}
