/*
 * Drives the mod guard by hand. schicke encodes a list the way the client part would and sends it
 * on ModGuard.MODLIST, and the guard attributes it to Alice. A complete required list keeps her
 * connected past the timeout, while a blocked mod makes operators see a "[Wache]" line and gets
 * her kicked with a reason. With the guard switched off, missing mods and silence are only
 * reported.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.guard.ModGuard;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2661;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Mod-Liste des Clients (hier von Hand geschickt, ohne Client-Teil), Meldung an Ops, Rauswurf. */
class WacheTest {

    /**
     * Fifteen required ids; the "1 von 15" report depends on this count and on mcwfurnitures being
     * last.
     */
    private static final List<String> PFLICHT = List.of("fabric-api", "framework", "backpacked",
            "backpacked_shells", "backpackedwoc", "carryon", "comforts", "configured", "voicechat", "chibi-helden",
            "chibi-helden-config", "yo_hooks", "architectury", "yet_another_config_lib_v3", "mcwfurnitures");

    @TempDir
    Path welt;

    /** Schickt die Liste wie ModGuardClient: Anzahl als VarInt, dann je Mod die Id. */
    private static void schicke(List<String> mods) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(mods.size());
        mods.forEach(buf::method_10814);
        ClientPlayNetworking.send(ModGuard.MODLIST, buf);
    }

    /**
     * Returns the reason of the first disconnect packet, or "" when there is none, so a contains
     * check simply fails.
     */
    private static String rauswurf(class_3222 spieler) {
        return spieler.field_13987.packets.stream().filter(p -> p instanceof class_2661)
                .map(p -> ((class_2661) p).reason().getString()).findFirst().orElse("");
    }

    @Test
    void vollstaendigeListeDurchGesperrteModRaus() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        schicke(PFLICHT);
        // 200 ticks runs past the 160-tick response timeout, which proves a complete list stops
        // it.
        TestServer.ticks(server, 200);
        assertTrue(alice.field_13987.isConnected(), "alle Pflicht-Mods, danach keine Zeitueberschreitung");
        class_3222 olga = TestServer.trittBei(server, "Olga", true);

        // Gross geschrieben und als Teil eines Namens zaehlt die Sperre auch.
        schicke(List.of("fabric-api", "Meteor-Client"));
        TestServer.ticks(server, 1);
        // The report shows the id lowercased even though it was sent as "Meteor-Client".
        assertTrue(TestServer.text(olga.chat).contains("[Wache] Alice: gesperrte Mod: meteor-client"));
        assertFalse(alice.field_13987.isConnected());
        assertTrue(rauswurf(alice).contains("gesperrte Mod: meteor-client"), rauswurf(alice));
        assertTrue(rauswurf(alice).contains("Hier gibt es das vollstaendige Paket"));
    }

    @Test
    void ohneAntwortNach8SekundenUndNichtScharfNurGemeldet() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        class_3222 olga = TestServer.trittBei(server, "Olga", true);
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        // The guard setting is switched back on in finally, even when an assertion fails.
        TestServer.tippe(olga, "helden wache aus");
        try {
            // subList(0, 14) leaves out only mcwfurnitures, which the report names by its display
            // name.
            schicke(PFLICHT.subList(0, 14));
            // 159 ticks is one short of the 160-tick timeout, so Bob is not reported yet. The next
            // tick reaches it.
            TestServer.ticks(server, 159);
            assertTrue(TestServer.text(olga.chat).contains("[Wache] Alice: es fehlen 1 von 15 Pflicht-Mods: Macaws Furniture\n"));
            assertTrue(alice.field_13987.isConnected(), "nicht scharf: nur gemeldet");
            assertFalse(TestServer.text(olga.chat).contains("Bob"));

            // Bob schickt nichts: nach 8 s (160 Ticks) gemeldet, aber nicht rausgeworfen.
            TestServer.ticks(server, 1);
            assertTrue(TestServer.text(olga.chat).contains("[Wache] Bob: keine Antwort"));
            assertTrue(bob.field_13987.isConnected());
        } finally {
            TestServer.tippe(olga, "helden wache an");
        }
    }
}
