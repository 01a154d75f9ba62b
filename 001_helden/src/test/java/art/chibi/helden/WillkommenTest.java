/*
 * Joins Alice straight through the player manager and expects a custom payload packet on the
 * Lizenz.WILLKOMMEN channel that carries zero readable bytes.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;

import art.chibi.helden.lizenz.Lizenz;

import java.nio.file.Path;

import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WillkommenTest {

    @TempDir
    Path welt;

    @Test
    void hinterDerLizenzBekommtJederBeitretendeDasLeereWillkommen() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = server.method_3760().join("Alice");
        class_2658 paket = alice.field_13987.packets.stream().filter(p -> p instanceof class_2658 c
                && c.channel().equals(Lizenz.WILLKOMMEN)).map(p -> (class_2658) p).findFirst().orElseThrow();
        assertEquals(0, paket.data().readableBytes());
    }
}
