/*
 * Renders the client HUD through HudRenderCallback into a class_332 that records each draw, then
 * compares the recorded draws with what the hearts and partner state should show. The client mod
 * is set up once for the class. Each test starts disconnected with field_1842 false, and changes
 * made on the server through TestServer are expected to reach the shared CLIENT before zeichne is
 * called.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.client.ChibiHeldenClient;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HerzAnzeigeTest {

    @TempDir
    Path welt;

    /**
     * One client is shared by all tests, which is why clientGetrennt resets it before each one.
     */
    static final class_310 CLIENT = class_310.method_1551();

    @BeforeAll
    static void clientStarten() {
        new ChibiHeldenClient().onInitializeClient();
    }

    @BeforeEach
    void clientGetrennt() {
        // Disconnects only when field_1724 is set, so every test starts from the same state
        // whether or not an earlier test left a connection.
        if (CLIENT.field_1724 != null) CLIENT.disconnect();
        CLIENT.field_1690.field_1842 = false;
    }

    /** Ein Bild der HUD, 854 x 480: 21er-Feld bei x = 417, y = 426. */
    static List<class_332.Drawn> zeichne() {
        class_332 bild = new class_332(854, 480);
        // Each call uses a fresh bild with partial tick 0, so no draws carry over from one frame
        // to the next.
        HudRenderCallback.EVENT.invoker().onHudRender(bild, 0f);
        return bild.drawn;
    }

    static MinecraftServer server(Path welt) {
        MinecraftServer server = TestServer.starte(welt);
        // sonst wirft die Mod-Wache den Testclient ohne Modpack gleich hinaus
        server.method_3734().method_44252(server.method_3739(), "helden wache aus");
        return server;
    }

    @Test
    void herzenUndPartnerkopfKommenUeberDieSchleife() {
        MinecraftServer server = server(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", true);
        TestServer.tippe(alice, "helden herzen Alice setzen 2");
        // With 2 hearts, a single 21 x 21 texture named after the count is drawn and nothing else.
        assertEquals(List.of(new class_332.Drawn(new class_2960("chibi-helden", "textures/gui/hearts_2.png"),
                417, 426, 21, 21, null, 0)), zeichne());

        // ohne Partner: schwarzes Feld mit "?"
        TestServer.tippe(alice, "helden herzen Alice setzen 0");
        // At 0 hearts without a partner, the slot is a black 10 x 10 square with a white "?" at
        // 426, 432 inside it.
        assertEquals(List.of(new class_332.Drawn(null, 423, 431, 10, 10, null, 0xFF000000),
                new class_332.Drawn(null, 426, 432, 6, 9, "?", 0xFFFFFFFF)), zeichne());

        // Bob wird Partner: sein Kopf aus der Tablist (Gesicht und Hut)
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        // Only the first draw's texture is checked, the skin id built from Bob's UUID. The size
        // check below shows there are exactly two draws.
        assertEquals(new class_2960("minecraft", "skins/" + bob.method_5667()), zeichne().get(0).texture());
        assertEquals(2, zeichne().size());

        // Bob geht: erst der Standard-Skin, bis der nachgeladene da ist
        class_2960 geladen = new class_2960("minecraft", "skins/geladen");
        // knowSkin registers a loaded texture before Bob leaves. After leaving, the first layer
        // falls back to class_1068.method_4648 for his UUID and the second layer uses the
        // registered texture.
        CLIENT.method_1582().knowSkin(bob.method_5667(), geladen);
        server.method_3760().leave(bob);
        assertEquals(class_1068.method_4648(bob.method_5667()), zeichne().get(0).texture());
        assertEquals(new class_332.Drawn(geladen, 423, 431, 10, 10, null, 0), zeichne().get(1));
    }

    @Test
    void nichtsOhneWillkommenVerstecktAlsZuschauerUndNachDemTrennen() {
        // Nothing is drawn before the server's welcome, while field_1842 is true, in spectator
        // mode, or after disconnecting.
        assertTrue(zeichne().isEmpty(), "vor dem Willkommen");
        MinecraftServer server = server(welt);
        class_3222 dora = TestServer.trittBei(server, "Dora", true);
        assertEquals(1, zeichne().size());

        CLIENT.field_1690.field_1842 = true;
        assertTrue(zeichne().isEmpty(), "HUD versteckt");
        CLIENT.field_1690.field_1842 = false;

        TestServer.tippe(dora, "gmsp");
        assertTrue(zeichne().isEmpty(), "Zuschauer");
        TestServer.tippe(dora, "gms");
        TestServer.tippe(dora, "helden herzen Dora nehmen 1");
        // The client's static hearts value follows the server: 3 minus 1 gives 2.
        assertEquals(2, ChibiHeldenClient.hearts);

        server.method_3760().leave(dora);
        // Leaving sets the value back to 3 as well as stopping the drawing.
        assertEquals(3, ChibiHeldenClient.hearts);
        assertTrue(zeichne().isEmpty(), "getrennt");
    }
}
