/*
 * Exercises the server side of hearts: linking partners on join, losing hearts on death, the
 * bounty, and reading the data back after a restart. Deaths go through stirb, which applies 100
 * from a given source with method_5643 and brings the player back through method_14556. The
 * returned player object is the one later steps must use. Results are read from HeartManager,
 * Kopfgeld, the player's last HEARTS packet and the server's broadcast lines.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.hearts.Kopfgeld;
import art.chibi.helden.hearts.PartnerManager;
import art.chibi.helden.net.HeldenNetworking;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Partner beim Beitritt, Herzen beim Tod, Kopfgeld und Speichern. */
class HerzenTest {

    @TempDir
    Path welt;

    /** Das letzte Herzen-Paket an den Spieler. */
    private static class_2540 herzPaket(class_3222 spieler) {
        // Keeps only HEARTS payloads, and reduce takes the last one. orElseThrow fails the test if
        // none was sent.
        return spieler.field_13987.packets.stream().filter(p -> p instanceof class_2658 c
                && c.channel().equals(HeldenNetworking.HEARTS)).map(p -> ((class_2658) p).data())
                .reduce((a, b) -> b).orElseThrow();
    }

    /** Stirbt an dieser Quelle und kommt wieder. */
    private static class_3222 stirb(class_3222 spieler, class_1282 quelle) {
        spieler.method_5643(quelle, 100f);
        // method_14556 hands back a new player object, so callers replace their reference with it,
        // as the loop does with dora.
        return spieler.method_5682().method_3760().method_14556(spieler, false);
    }

    private static String broadcasts(MinecraftServer server) {
        return TestServer.text(server.method_3760().broadcasts);
    }

    @Test
    void beitrittVerlinktUndSchicktBeidenDieHerzen() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        class_2540 paket = herzPaket(alice);
        // Fields are read as hearts, a second int that is checked only here (as 3), the partner
        // flag, then the partner's UUID and name.
        assertEquals(3, paket.readInt());
        assertEquals(3, paket.readInt());
        assertFalse(paket.readBoolean(), "wartet noch");
        // Bob's join pairs him with the waiting Alice, so each of them must get a packet naming
        // the other.
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        for (class_3222[] paar : new class_3222[][]{{alice, bob}, {bob, alice}}) {
            paket = herzPaket(paar[0]);
            assertEquals(3, paket.readInt());
            paket.readInt();
            assertTrue(paket.readBoolean());
            assertEquals(paar[1].method_5667(), paket.method_10790());
            assertEquals(paar[1].method_5820(), paket.method_19772());
        }
    }

    /**
     * Three kills by Carl take Dora from 3 to 0, after which the linked heart counts. The next
     * death eliminates her and costs Carl, who is set to 1, his last heart too.
     */
    @Test
    void todDurchSpielerKostetHerzenBeiNullScheidetManMitPartnerAus() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 carl = TestServer.trittBei(server, "Carl", true);
        class_3222 dora = TestServer.trittBei(server, "Dora", false);
        // dora is reassigned each time because stirb returns the player object that comes back.
        for (int i = 0; i < 3; i++) dora = stirb(dora, dora.method_48923().method_48802(carl));
        assertEquals(0, herzPaket(dora).readInt());
        assertTrue(broadcasts(server).contains("Dora hat ein Herz verloren und hat noch 2"));
        assertTrue(broadcasts(server).contains("Dora hat keine eigenen Herzen mehr - ab jetzt zaehlt das verlinkte Herz"));

        // Carl is set to 1 so that the heart his partner's death takes is his last.
        TestServer.tippe(carl, "helden herzen Carl setzen 1");
        dora.method_5643(dora.method_48923().method_48802(carl), 100f);
        assertEquals(class_1934.field_9219, dora.gameMode());
        assertEquals(class_1934.field_9219, carl.gameMode(), "das verlinkte Herz war das letzte");
        assertEquals(0, herzPaket(carl).readInt());
        assertTrue(TestServer.text(carl.chat).contains("Dein verlinkter Partner ist gestorben - du verlierst ein Herz"));
        // The three broadcast lines must appear together and in this order.
        assertTrue(broadcasts(server).contains("Dora ist ausgeschieden\nDas verlinkte Herz von Dora kostet seinen Partner ein Herz (noch 0)\nCarl ist ausgeschieden"));
    }

    /**
     * A death from method_48830 outside combat costs nothing. After helden combat 30, the same
     * death costs one heart (3 to 2).
     */
    @Test
    void andereTodeKostenNichtsImKampfSchon() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 emil = TestServer.trittBei(server, "Emil", true);
        emil = stirb(emil, emil.method_48923().method_48830());
        assertEquals(3, HeartManager.get(emil.method_5667()), "Tod ausserhalb des Kampfs");
        TestServer.tippe(emil, "helden combat 30");
        stirb(emil, emil.method_48923().method_48830());
        assertEquals(2, HeartManager.get(emil.method_5667()), "Tod im Kampf");
    }

    private void kopfgeldVorFuenfzehnTagen() throws Exception {
        // 15 days back in milliseconds is 15 × 24 × 60 × 60 × 1000 = 1,296,000,000. The bounty is
        // therefore already running at start, and verkuendet false leaves the announcement still
        // to come.
        long start = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000;
        Files.writeString(welt.resolve("chibi-helden-kopfgeld.json"),
                "{\"start\": " + start + ", \"verkuendet\": false, \"status\": {}}");
    }

    /**
     * Finn killing Gerd, his bounty, gives Finn a fourth heart while Gerd keeps 3. Hugo, Ida's
     * bounty, dying to Finn instead marks Ida's bounty as lapsed and tells her so.
     */
    @Test
    void kopfgeldKillGibtEinViertesHerzJederAndereTodVerfaellt() throws Exception {
        kopfgeldVorFuenfzehnTagen();
        MinecraftServer server = TestServer.starte(welt);
        class_3222 finn = TestServer.trittBei(server, "Finn", false);
        class_3222 gerd = TestServer.trittBei(server, "Gerd", false);
        class_3222 hugo = TestServer.trittBei(server, "Hugo", false);
        class_3222 ida = TestServer.trittBei(server, "Ida", false);
        TestServer.ticks(server, 60);
        // 60 ticks give the server time to announce. split with limit -1 keeps trailing empty
        // parts, so the count is right even when the text ends with the phrase, and 1 means
        // exactly one announcement.
        assertEquals(1, broadcasts(server).split("Das Kopfgeld ist aktiv", -1).length - 1, "einmal verkuendet");

        stirb(gerd, gerd.method_48923().method_48802(finn));
        assertEquals(4, HeartManager.get(finn.method_5667()));
        assertEquals(3, HeartManager.get(gerd.method_5667()), "das Opfer behaelt sein Herz");
        assertTrue(broadcasts(server).contains("Finn hat das Kopfgeld Gerd erledigt und bekommt ein 4. Herz"));

        stirb(hugo, hugo.method_48923().method_48802(finn));
        assertEquals(Kopfgeld.Status.VERFALLEN, Kopfgeld.status(ida.method_5667()));
        assertTrue(TestServer.text(ida.chat).contains("Dein Kopfgeld Hugo ist von jemand anderem getötet worden - das 4. Herz ist weg"));
        // Hugo was not Finn's bounty, so he loses a heart as in any kill, 3 to 2.
        assertEquals(2, HeartManager.get(hugo.method_5667()));
    }

    @Test
    void nachDemNeustartLiestDerServerDieDateien(@TempDir Path andereWelt) throws Exception {
        kopfgeldVorFuenfzehnTagen();
        MinecraftServer server = TestServer.starte(welt);
        class_3222 jan = TestServer.trittBei(server, "Jan", false);
        class_3222 kai = TestServer.trittBei(server, "Kai", false);
        TestServer.ticks(server, 20);
        // Kai carries items in slots 0 and 1 when he dies. After the restart, the grave file must
        // still name him as owner.
        kai.method_31548().method_5447(0, new class_1799(class_1802.field_8477, 2));
        kai.method_31548().method_5447(1, new class_1799(class_1802.field_8229, 2));
        stirb(kai, kai.method_48923().method_48802(jan));
        server.stop();
        // Starting and stopping an empty second world leaves no partner for Kai. The values
        // checked after restarting welt can therefore only come from its files.
        TestServer.starte(andereWelt).stop();
        assertNull(PartnerManager.partnerOf(kai.method_5667()), "der Speicher ist leer");

        server = TestServer.starte(welt);
        assertEquals(jan.method_5667(), PartnerManager.partnerOf(kai.method_5667()));
        assertEquals(4, HeartManager.get(jan.method_5667()));
        assertEquals(Kopfgeld.Status.ERLEDIGT, Kopfgeld.status(jan.method_5667()));
        assertTrue(Files.readString(welt.resolve("chibi-helden-graeber.json")).contains("\"ownerName\": \"Kai\""));
        TestServer.ticks(server, 20);
        // verkuendet was saved as true, so the restarted server does not announce again.
        assertFalse(broadcasts(server).contains("Das Kopfgeld ist aktiv"), "schon verkuendet");
        // Die Welt selbst speichert der Platzhalter nicht: das gelesene Grab hat keinen Block mehr und geht.
        assertEquals("[]", Files.readString(welt.resolve("chibi-helden-graeber.json")));
    }
}
