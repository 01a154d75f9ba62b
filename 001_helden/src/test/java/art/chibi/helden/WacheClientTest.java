/*
 * Initialises the client part, then joins Alice so the welcome packet switches the client flag
 * ChibiHeldenClient.aktiv on. After one tick the mod list taken from the classpath has been
 * checked: the operator Olga sees the report of missing required mods, and Alice is disconnected
 * with a reason naming "Pflicht-Mods".
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.client.ChibiHeldenClient;

import java.nio.file.Path;

import net.minecraft.class_2661;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Das Willkommen schaltet das HUD an, der Client meldet seine Mods, die Wache prueft sie. */
class WacheClientTest {

    @TempDir
    Path welt;

    @Test
    void willkommenSchaltetHudAnUndDieWacheVermisstPflichtMods() {
        // The client part is set up before the server starts, so it is already in place when
        // Alice's welcome arrives.
        new ChibiHeldenClient().onInitializeClient();
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        assertTrue(ChibiHeldenClient.aktiv);
        class_3222 olga = TestServer.trittBei(server, "Olga", true);

        TestServer.ticks(server, 1);

        // Auf dem Klassenpfad liegen chibi-helden, fabric-api, yo_hooks ... - Framework & Co. fehlen.
        String meldung = TestServer.text(olga.chat);
        assertTrue(meldung.contains("[Wache] Alice: es fehlen ") && meldung.contains("Framework"), meldung);
        assertFalse(meldung.contains("Yori3os"), meldung);
        assertFalse(alice.field_13987.isConnected());
        // The kick shows up as a class_2661 packet whose reason text mentions "Pflicht-Mods".
        assertTrue(alice.field_13987.packets.stream().anyMatch(p -> p instanceof class_2661 d
                && d.reason().getString().contains("Pflicht-Mods")));
    }
}
