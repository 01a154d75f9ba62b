/*
 * Tests the /untergrund command against a spawn-area file that lists chunks as [x, z] pairs. It
 * covers spawner rooms and ores generated into stone, copying terrain and chests from the
 * "chibi:vorlage" world into only the listed chunks, and the errors for a missing file and for
 * overlapping runs. Each test types a command as Alice, joined with the true flag, and advances
 * server ticks. It then reads the report from the last chat line through ZonenTest.letzte.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2636;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UntergrundTest {

    @TempDir
    Path welt;

    private MinecraftServer server;
    private class_3222 alice;

    /**
     * Splices the raw JSON array into the area file, so "[[0, 0]]" becomes {"chunks": [[0, 0]]},
     * and only then starts the server and joins Alice.
     */
    private void start(String chunks) throws Exception {
        Files.writeString(welt.resolve("chibi-helden-spawnflaeche.json"), "{\"chunks\": " + chunks + "}");
        server = TestServer.starte(welt);
        alice = TestServer.trittBei(server, "Alice", true);
    }

    @Test
    void spawnerRaumUndErzeEntstehenImStein() throws Exception {
        start("[[0, 0]]");
        class_3218 w = server.method_30002();
        TestServer.tippe(alice, "untergrund spawner 1");
        // With a single listed chunk, one tick is enough for the run to finish and report.
        TestServer.ticks(server, 1);
        assertEquals("Untergrund fertig: 0 Erzblöcke, 0 Blöcke ausgehöhlt, 1 Spawner-Räume", ZonenTest.letzte(alice));
        // Takes the block entities of chunk 0 0 and relies on their iteration order: the spawner
        // comes first and the two chests after it.
        List<class_2586> raum = List.copyOf(w.method_8497(0, 0).method_12214().values());
        assertEquals(3, raum.size());
        assertNotNull(((class_2636) raum.get(0)).entityType());
        for (class_2586 t : raum.subList(1, 3)) {
            // A chest counts as stocked if any of its 27 slots is non-empty.
            assertTrue(IntStream.range(0, 27).anyMatch(i -> !((class_2595) t).method_5438(i).method_7960()), "Truhe mit Vorrat");
        }

        TestServer.tippe(alice, "untergrund erze");
        TestServer.ticks(server, 1);
        int erze = 0;
        // Scans a 48 x 64 x 48 box from -16 to 31 on x and z, counting states whose text ends in
        // "_ore}". The report must match this count, so every ore placed has to fall inside the
        // box.
        for (int x = -16; x < 32; x++) {
            for (int z = -16; z < 32; z++) {
                for (int y = 0; y < 64; y++) {
                    if (w.method_8320(new class_2338(x, y, z)).toString().endsWith("_ore}")) erze++;
                }
            }
        }
        assertTrue(erze > 100);
        // Counts are per run, so this second run reports 0 spawner rooms.
        assertEquals("Untergrund fertig: " + erze + " Erzblöcke, 0 Blöcke ausgehöhlt, 0 Spawner-Räume", ZonenTest.letzte(alice));
    }

    @Test
    void tiefeUebernimmtAbschnitteUndTruhenAusDerVorlage() throws Exception {
        start("[[0, 0], [1, 0]]");
        class_3218 w = server.method_30002();
        class_3218 vorlage = server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960("chibi", "vorlage")));
        // Puts a chest only into the template world, holding 7 items in slot 3, so the copy into w
        // can be seen.
        class_2338 truhe = new class_2338(20, -30, 5);
        vorlage.method_8501(truhe, class_2246.field_10034.method_9564());
        ((class_2595) vorlage.method_8321(truhe)).method_5447(3, new class_1799(class_1802.field_8477, 7));
        assertTrue(w.method_8320(truhe).method_26215());

        TestServer.tippe(alice, "untergrund tiefe");
        // The run handles one chunk per tick, so two ticks cover both listed chunks.
        TestServer.ticks(server, 2);

        // Each chunk contributes 16 x 16 x 64 = 16384 blocks, which the checks at y -1 and -64
        // bound. Two chunks give 32768.
        assertEquals("Untergrund übernommen: 2 Chunks, 32768 Blöcke", ZonenTest.letzte(alice));
        assertEquals("7 minecraft:diamond", ((class_2595) w.method_8321(truhe)).method_5438(3).toString());
        assertTrue(w.method_8320(new class_2338(3, -1, 3)).method_27852(class_2246.field_28888));
        // x 31 is the last column of chunk 1, which is still inside the copy.
        assertTrue(w.method_8320(new class_2338(31, -64, 15)).method_27852(class_2246.field_9987));
        assertTrue(w.method_8320(new class_2338(32, -1, 3)).method_26215(), "Chunk 2 steht nicht in der Liste");
    }

    @Test
    void fehlerOhneFlaecheUndWennSchonEinerLaeuft() throws Exception {
        // The area file is not written yet, so the first command must fail.
        server = TestServer.starte(welt);
        alice = TestServer.trittBei(server, "Alice", true);
        TestServer.tippe(alice, "untergrund erze");
        assertTrue(ZonenTest.letzte(alice).startsWith("chibi-helden-spawnflaeche.json fehlt"));

        // Writing the file after the server has started still works, because it is read when a
        // command starts.
        Files.writeString(welt.resolve("chibi-helden-spawnflaeche.json"), "{\"chunks\": [[0, 0], [1, 0], [2, 0]]}");
        TestServer.tippe(alice, "untergrund tiefe");
        TestServer.tippe(alice, "untergrund hoehlen");
        assertEquals("Es läuft schon ein Durchlauf. Erst /untergrund stop.", ZonenTest.letzte(alice));
        // One tick processes one of the three chunks before the stop.
        TestServer.ticks(server, 1);
        TestServer.tippe(alice, "untergrund stop");
        assertEquals("Abgebrochen nach 1 von 3 Chunks.", ZonenTest.letzte(alice));
        TestServer.tippe(alice, "untergrund stop");
        assertEquals("Es läuft gerade kein Durchlauf.", ZonenTest.letzte(alice));
        TestServer.tippe(alice, "untergrund");
        assertTrue(ZonenTest.letzte(alice).startsWith("/untergrund alles [spawner]"));
    }
}
