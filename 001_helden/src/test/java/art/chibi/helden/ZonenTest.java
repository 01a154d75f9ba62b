/*
 * Tests zones built from two corners marked with a golden axe. Named zones are created, listed and
 * removed, and kept in chibi-helden-zonen.json. End zones hold at most 12 tagged endermen and
 * remove tagged ones that stray away. Replace and fill jobs run over several ticks with progress
 * lines, and a size limit and a one-job-at-a-time rule apply. markiere and letzte are shared
 * helpers that UntergrundTest also uses.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1560;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZonenTest {

    @TempDir
    Path welt;

    /** Goldene Axt in die Hand, links Ecke 1, rechts Ecke 2. */
    static void markiere(class_3222 p, class_2338 a, class_2338 b) {
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8825));
        // attackBlock is the left click on corner 1, and useBlock with RegelnTest.klick is the
        // right click on corner 2.
        p.attackBlock(a, class_2350.field_11036);
        p.useBlock(class_1268.field_5808, RegelnTest.klick(b, class_2350.field_11036));
    }

    static String letzte(class_3222 p) {
        // Reads the newest chat line; an empty chat throws, because the index becomes -1.
        return p.chat.get(p.chat.size() - 1).getString();
    }

    @Test
    void eckenMarkierenZoneAnlegenListenEntfernen() throws Exception {
        Path datei = welt.resolve("chibi-helden-zonen.json");
        // Starts from an unreadable file. The server still runs, and the last check shows the file
        // was never overwritten.
        Files.writeString(datei, "[{kaputt");
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", true);
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        markiere(bob, new class_2338(1, 63, 1), new class_2338(2, 63, 2));
        assertTrue(bob.chat.isEmpty(), "ohne Stufe 2 keine Ecken");

        markiere(alice, new class_2338(-3, 60, 4), new class_2338(5, 70, -2));
        assertEquals("Ecke 1: -3 60 4\nEcke 2: 5 70 -2  (jetzt /zone end <name>)\n", TestServer.text(alice.chat));
        TestServer.tippe(alice, "zone pvpfrei Platz");
        // Sizes are inclusive: x -3..5 gives 9, y 60..70 gives 11, z -2..4 gives 7.
        assertTrue(letzte(alice).startsWith("Zone \"Platz\" (pvpfrei) angelegt: 9 x 11 x 7 Bloecke."));
        // Names are compared case-insensitively, so PLATZ clashes with Platz. The removal message
        // echoes the name as typed.
        TestServer.tippe(alice, "zone end PLATZ");
        assertEquals("Eine Zone mit dem Namen gibt es schon.", letzte(alice));
        TestServer.tippe(alice, "zone liste");
        // "bei 1 65 1" is the centre: (-3+5)/2 = 1, (60+70)/2 = 65, (4-2)/2 = 1.
        assertEquals("  Platz [pvpfrei] 9 x 11 x 7 bei 1 65 1", letzte(alice));
        TestServer.tippe(alice, "zone weg platz");
        assertEquals("Zone \"platz\" entfernt.", letzte(alice));
        TestServer.tippe(alice, "zone weg platz");
        assertEquals("Keine Zone mit dem Namen.", letzte(alice));
        TestServer.tippe(alice, "zone");
        assertTrue(letzte(alice).startsWith("Goldene Axt in die Hand"));
        assertEquals("[{kaputt", Files.readString(datei), "unlesbare Datei nicht ueberschrieben");
    }

    @Test
    void endZoneBekommtHoechstens12EndermenUndNimmtSieMit() {
        MinecraftServer server = TestServer.starte(welt);
        class_3218 w = server.method_30002();
        class_3222 erik = TestServer.trittBei(server, "Erik", true);
        TestServer.tippe(erik, "helden wache aus"); // ohne Modliste sonst nach 8 s hinausgeworfen
        markiere(erik, new class_2338(20, 64, 20), new class_2338(30, 64, 30));
        TestServer.tippe(erik, "zone end Ende");
        Predicate<class_1560> markiert = e -> e.method_5752().contains("chibi_end_enderman");

        // After 13 x 40 = 520 ticks, exactly 12 tagged endermen exist in w.
        TestServer.ticks(server, 13 * 40);
        assertEquals(12, w.method_18198(class_1299.field_6091, markiert).size());

        markiere(erik, new class_2338(150, 64, 20), new class_2338(160, 64, 30));
        TestServer.tippe(erik, "zone end Zwei");
        // Zone Ende spans x 20..30, whose block edge is 31. x 79.1 lies just beyond that edge plus
        // 48.
        class_1560 streuner = markierter(w, 31 + 48.1, 25);
        class_1560 weitWeg = markierter(w, 25, 200);
        // This one stands inside zone Zwei (150..160), so it must survive.
        class_1560 inZwei = markierter(w, 155, 25);
        TestServer.ticks(server, 40);
        assertTrue(streuner.method_31481(), "jenseits von Zone + 48");
        assertTrue(weitWeg.method_31481(), "weit weg");
        assertFalse(inZwei.method_31481(), "in einer anderen End-Zone");

        TestServer.tippe(erik, "zone weg ende");
        TestServer.tippe(erik, "zone weg zwei");
        // Removing both zones also removes every tagged enderman.
        assertTrue(w.method_18198(class_1299.field_6091, markiert).isEmpty());
    }

    /**
     * Spawns an enderman at y 64 carrying the same tag the end zones use, so the zone logic treats
     * it as one of its own.
     */
    private static class_1560 markierter(class_3218 w, double x, double z) {
        class_1560 e = class_1299.field_6091.method_5883(w);
        e.method_5780("chibi_end_enderman");
        e.method_5814(x, 64, z);
        w.method_8649(e);
        return e;
    }

    @Test
    void ersetzenLaeuftMitFortschrittBisZumEnde() {
        MinecraftServer server = TestServer.starte(welt);
        class_3218 w = server.method_30002();
        class_3222 fritz = TestServer.trittBei(server, "Fritz", true);
        markiere(fritz, new class_2338(0, 60, 0), new class_2338(31, 67, 31));
        TestServer.tippe(fritz, "zone ersetzen cobblestone");
        // The area is 32 x 8 x 32 = 8192 blocks, from y 60 to 67.
        assertEquals("Ersetze 8192 Bloecke mit block.minecraft.cobblestone ...", letzte(fritz));
        TestServer.ticks(server, 2);
        assertEquals("... 40 %", fritz.chat.get(fritz.chat.size() - 2).getString());
        // Only 4096 = 32 x 32 x 4 blocks are set, the layers 60..63, because air above them stays
        // air.
        assertEquals("Fertig: 4096 Bloecke gesetzt (von 8192 im Bereich)", letzte(fritz));
        assertTrue(w.method_8320(new class_2338(31, 63, 31)).method_27852(class_2246.field_10445));
        assertTrue(w.method_8320(new class_2338(5, 64, 5)).method_26215(), "Luft bleibt Luft");
        // x 32 lies outside the marked area, so its grass is untouched.
        assertTrue(w.method_8320(new class_2338(32, 63, 5)).method_27852(class_2246.field_10219));
    }

    @Test
    void fehlerOhneEckenZuGrossUndSchonLaufend() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 gina = TestServer.trittBei(server, "Gina", true);
        class_3222 carl = TestServer.trittBei(server, "Carl", true);
        TestServer.tippe(carl, "zone end Nord");
        assertEquals("Erst beide Ecken markieren - goldene Axt, links und rechts klicken.", letzte(carl));

        markiere(gina, new class_2338(0, 0, 0), new class_2338(100, 199, 99));
        TestServer.tippe(gina, "zone leeren");
        // 101 x 200 x 100 = 2,020,000 blocks is refused, while the 200 x 100 x 100 = 2,000,000
        // below is accepted.
        assertTrue(letzte(gina).startsWith("Der Bereich ist zu gross: 2020000 Bloecke"));

        markiere(gina, new class_2338(0, 0, 0), new class_2338(199, 99, 99));
        TestServer.tippe(gina, "zone leeren");
        assertEquals("Fuelle 2000000 Bloecke mit block.minecraft.air ...", letzte(gina));
        TestServer.tippe(gina, "zone fuellen stone");
        assertEquals("Es laeuft schon ein Auftrag. Erst /zone stop.", letzte(gina));
        // One tick runs part of the large job before the stop.
        TestServer.ticks(server, 1);
        TestServer.tippe(gina, "zone stop");
        assertTrue(letzte(gina).startsWith("Abgebrochen nach"));
        TestServer.tippe(gina, "zone stop");
        assertEquals("Es laeuft gerade kein Auftrag.", letzte(gina));
    }
}
