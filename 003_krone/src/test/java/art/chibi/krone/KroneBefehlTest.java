/*
 * Checks the krone command end to end on one server. Without arguments it sends a usage text. With
 * a player and a count it gives that many krones and sends chat to both players. It refuses a
 * count that is too high and a caller without rights. With slots 0–35 full, the krone ends up as
 * an entity instead of in the inventory.
 */
package art.chibi.krone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KroneBefehlTest {

    @TempDir
    Path welt;

    static String chat(class_3222 spieler) {
        // Joins every message with a trailing newline, e.g. "a" and "b" give "a\nb\n", so
        // contains(text + "\n") matches the end of one message.
        return spieler.chat.stream().map(class_2561::getString).reduce("", (a, b) -> a + b + "\n");
    }

    @Test
    void kroneGibtInsInventarSonstAufDenBoden() {
        new ChibiKrone().onInitialize();
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        class_3222 alice = server.method_3760().join("Alice");
        // Only alice gets method_14582; her commands succeed, while bob's own "krone Bob" below
        // returns 0.
        server.method_3760().method_14582(alice.method_7334());
        class_3222 bob = server.method_3760().join("Bob");
        var befehle = server.method_3734();

        assertEquals(1, befehle.method_44252(alice.method_5671(), "krone"));
        assertTrue(chat(alice).startsWith("/krone <spieler> [anzahl]   gibt die Krone ins Inventar."));
        assertEquals(1, befehle.method_44252(alice.method_5671(), "krone Bob 3"));
        assertEquals(3, zaehle(bob));
        assertTrue(chat(alice).contains("Bob hat die Krone bekommen.\n"));
        assertTrue(chat(bob).contains("[Helden] Die Krone gehoert dir - behalte sie im Inventar.\n"));
        // A count of 65 is refused with 0, while 3 above was given in full.
        assertEquals(0, befehle.method_44252(alice.method_5671(), "krone Bob 65"));
        assertEquals(0, befehle.method_44252(bob.method_5671(), "krone Bob"));

        // Fills slots 0–35 with field_8802 stacks; the console command still returns 1, and the
        // krone shows up as one field_6052 entity whose method_6983 matches, with none in alice's
        // slots.
        for (int fach = 0; fach < 36; fach++) alice.method_31548().method_5447(fach, new class_1799(class_1802.field_8802));
        assertEquals(1, befehle.method_44252(server.method_3739(), "krone Alice"));
        assertEquals(1, server.method_30002().method_18198(class_1299.field_6052,
                e -> e.method_6983().method_31574(KroneRegistry.KRONE)).size());
        assertEquals(0, zaehle(alice));
    }

    private static int zaehle(class_3222 spieler) {
        // Adds method_7947 over every slot matching KRONE, so a total of 3 passes whether the
        // krones share one slot or are spread over several.
        int n = 0;
        for (int fach = 0; fach < spieler.method_31548().method_5439(); fach++) {
            class_1799 s = spieler.method_31548().method_5438(fach);
            if (s.method_31574(KroneRegistry.KRONE)) n += s.method_7947();
        }
        return n;
    }
}
