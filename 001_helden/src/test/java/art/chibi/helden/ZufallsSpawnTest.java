/*
 * With a spawn-area file, both the first join and each respawn place the player on grass in a
 * listed chunk with feet at y 64. The first spawn records the player's id in
 * chibi-helden-gespawnt.json, so a later join stays at world spawn. Without an area file the
 * player lands at world spawn and no record file is written.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2246;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZufallsSpawnTest {

    @TempDir
    Path welt;

    /** Auf dem Gras eines Blocks im Chunk 5 -3, die Fuesse auf 64. */
    private static void imChunk(class_3222 p) {
        // Shifting a block coordinate right by 4 gives its chunk, e.g. x 80..95 gives 5 and z
        // -48..-33 gives -3.
        assertEquals(5, p.method_24515().method_10263() >> 4);
        assertEquals(-3, p.method_24515().method_10260() >> 4);
        assertEquals(64.0, p.method_23318());
        assertTrue(p.method_37908().method_8320(p.method_24515().method_10074()).method_27852(class_2246.field_10219));
    }

    @Test
    void ersterBeitrittUndJederRespawnInEinemChunkDerFlaeche() throws Exception {
        Files.writeString(welt.resolve("chibi-helden-spawnflaeche.json"), "{\"chunks\": [[5, -3]]}");
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        imChunk(alice);
        assertEquals("[\"" + alice.method_5667() + "\"]", Files.readString(welt.resolve("chibi-helden-gespawnt.json")));

        // method_14556 returns the respawned player, which must again land in the area.
        imChunk(server.method_3760().method_14556(alice, false));

        server.method_3760().leave(server.method_3760().method_14566("Alice"));
        // The rejoined Alice is already in the record, so she appears at world spawn (0.5, 64.0,
        // 0.5).
        assertEquals("(0.5, 64.0, 0.5)", TestServer.trittBei(server, "Alice", false).method_19538().toString(),
                "schon gesetzt: bleibt beim naechsten Beitritt am Weltspawn");
    }

    @Test
    void ohneFlaecheAmWeltspawn() {
        MinecraftServer server = TestServer.starte(welt);
        assertEquals("(0.5, 64.0, 0.5)", TestServer.trittBei(server, "Bob", false).method_19538().toString());
        assertFalse(Files.exists(welt.resolve("chibi-helden-gespawnt.json")));
    }
}
