/*
 * Checks the schwert command on one server. Called alone, it gives the caller a field_22022 stack
 * in slot 0 with CustomModelData 2001, Unbreakable, a fixed name and a chat line. From the console
 * with @a, it reaches both players and reports them as a count.
 */
package art.chibi.sword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchwertBefehlTest {

    @TempDir
    Path welt;

    @Test
    void schwertFuerRuferOderZieleMitAnzahl() {
        new ChibiSword().onInitialize();
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        class_3222 alice = server.method_3760().join("Alice");
        server.method_3760().method_14582(alice.method_7334());
        class_3222 bob = server.method_3760().join("Bob");

        // The result is the number of players served: 1 here, 2 for @a below.
        assertEquals(1, server.method_3734().method_44252(alice.method_5671(), "schwert"));
        class_1799 schwert = alice.method_31548().method_5438(0);
        assertTrue(schwert.method_31574(class_1802.field_22022));
        class_2487 nbt = schwert.method_7969();
        assertEquals(2001, nbt.method_10550("CustomModelData"));
        assertTrue(nbt.method_10577("Unbreakable"));
        assertEquals("Helden 1 Gewinner Schwert", schwert.method_7964().getString());
        assertEquals("Archangel-Schwert an Alice", alice.chat.get(0).getString());

        assertEquals(2, server.method_3734().method_44252(server.method_3739(), "schwert @a"));
        assertEquals("Archangel-Schwert an 2 Spieler", server.consoleOutput.get(0).getString());
        assertTrue(ChibiSword.istArchangel(bob.method_31548().method_5438(0)));
        // Alice already holds one sword in slot 0, so her second lands in slot 1, while bob's
        // empty inventory takes his in slot 0.
        assertTrue(ChibiSword.istArchangel(alice.method_31548().method_5438(1)));
    }
}
