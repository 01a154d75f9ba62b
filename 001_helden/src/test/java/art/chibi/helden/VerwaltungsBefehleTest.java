/*
 * Tests the admin commands typed as chat lines through TestServer.tippe, which returns the
 * command's result count. The commands clear dropped items and mobs across all worlds, set game
 * modes for the caller or for targets, scale the fly speed, and manage ranks. A rank is stored in
 * chibi-helden-raenge.json and shown both as the prefix of a team named after the player and
 * through tab-list packets. Both success output and rejections are checked: a zero return value
 * plus the message.
 */
package art.chibi.helden;

import static art.chibi.helden.TestServer.text;
import static art.chibi.helden.TestServer.tippe;
import static art.chibi.helden.TestServer.trittBei;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2656;
import net.minecraft.class_268;
import net.minecraft.class_2703;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /cleardrops, /killallmobs, /gm…, /flyspeed und /rang, als Zeile getippt. */
class VerwaltungsBefehleTest {

    @TempDir
    Path welt;

    @Test
    void aufraeumenInAllenWeltenMitAnzahl() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3218 nether = server.method_3847(class_1937.field_25180);
        // Each of the two worlds gets one dropped item and one mob, and the extra mob in the
        // nether makes 2 items and 3 mobs in all.
        for (class_3218 w : List.of(server.method_30002(), nether)) {
            w.method_8649(new class_1542(w, 0, 70, 0, new class_1799(class_1802.field_8802)));
            w.method_8649(class_1299.field_6051.method_5883(w));
        }
        nether.method_8649(class_1299.field_6046.method_5883(nether));

        assertEquals(2, tippe(alice, "cleardrops"));
        assertEquals(3, tippe(alice, "killallmobs"));
        assertTrue(text(alice.chat).contains("2 liegende Gegenstaende entfernt.\n3 Mobs entfernt.\n"));
        List<Object> uebrig = new java.util.ArrayList<>();
        // Collects the entities of every world, so a leftover anywhere would fail the check. Only
        // Alice may remain.
        for (class_3218 w : server.method_3738()) w.method_27909().forEach(uebrig::add);
        assertEquals(List.of(alice), uebrig);
    }

    @Test
    void spielmodusFuerRuferOderZiele() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        assertEquals(1, tippe(alice, "gmc"));
        assertEquals(class_1934.field_9220, alice.gameMode());
        // Changing the mode also sends Alice a class_2656 packet equal to one built from 0.05f,
        // false, true.
        assertTrue(alice.field_13987.packets.contains(new class_2656(0.05f, false, true)));
        assertTrue(text(alice.chat).contains("Alice: Kreativ\n"));
        // When players change their own mode, they only get the caller-style summary and not the
        // notice meant for targets.
        assertFalse(text(alice.chat).contains("Dein Spielmodus"));

        assertEquals(1, tippe(alice, "gmsp Bob"));
        assertEquals(class_1934.field_9219, bob.gameMode());
        assertTrue(text(bob.chat).contains("Dein Spielmodus ist jetzt Zuschauer.\n"));
        // @a hits both players, so the count is 2 and the summary reads "2 Spieler: Abenteuer".
        assertEquals(2, tippe(alice, "gma @a"));
        assertEquals(class_1934.field_9216, bob.gameMode());
        assertEquals(class_1934.field_9216, alice.gameMode());
        assertTrue(text(alice.chat).contains("2 Spieler: Abenteuer\n"));
        assertEquals(1, tippe(alice, "gms @s"));
        assertEquals(class_1934.field_9215, alice.gameMode());
    }

    @Test
    void flyspeedZeigtUndSetztDenFaktor() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        assertEquals(1, tippe(alice, "flyspeed 3"));
        // The factor scales a base of 0.05, so 3 gives 3 x 0.05 = 0.15.
        assertEquals(0.15f, alice.method_31549().method_7252(), 1e-6);
        assertTrue(alice.field_13987.packets.contains(new class_2656(alice.method_31549())));
        assertEquals(1, tippe(alice, "flyspeed"));
        // String.format uses the same default locale as the command, so the decimal separator
        // matches on any machine.
        assertTrue(text(alice.chat).contains(String.format("Flugfahrt steht auf %.1f. /flyspeed 1 ist normal.\n", 3f)));
    }

    @Test
    void rangSetzenListeWegUndHilfe() throws Exception {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        // The colour name comes right after the player and everything after it forms the rank
        // text, here "Media Team".
        assertEquals(1, tippe(alice, "rang Bob light_purple Media Team"));
        assertTrue(text(alice.chat).contains("Bob ist jetzt Media Team\n"));
        assertTrue(text(bob.chat).contains("Dein Rang: Media Team\n"));
        class_268 team = server.method_3845().method_1164("Bob");
        // The prefix carries a trailing space so the rank stands apart from the name.
        assertEquals("Media Team ", team.method_1144().getString());
        assertEquals(class_124.field_1076, team.method_1144().method_10866().getColor());
        for (class_3222 p : List.of(alice, bob)) {
            // Both players must receive a tab-list packet whose action set contains field_29139
            // and whose entries include Bob's profile.
            assertTrue(p.field_13987.packets.stream().anyMatch(x -> x instanceof class_2703 tab
                    && tab.method_46327().contains(class_2703.class_5893.field_29139)
                    && tab.entries().contains(bob.method_7334())));
        }
        String datei = Files.readString(welt.resolve("chibi-helden-raenge.json"));
        assertTrue(datei.contains(bob.method_5845()) && datei.contains("\"Media Team\"")
                && datei.contains("\"light_purple\""), datei);

        // Clears the chat first so the list output can be compared exactly.
        alice.chat.clear();
        tippe(alice, "rang liste");
        assertEquals("Raenge (1):\n  Media Team Bob\n", text(alice.chat));
        assertEquals(1, tippe(alice, "rang weg Bob"));
        // Removing the rank empties the same team's prefix and drops the entry from the file.
        assertEquals("", team.method_1144().getString());
        assertFalse(Files.readString(welt.resolve("chibi-helden-raenge.json")).contains("Media"));
        assertEquals(1, tippe(alice, "rang"));
        assertTrue(text(alice.chat).contains("/rang weg <spieler>"));
    }

    @Test
    void fehlerKonsoleOhneNameRangOhneRangTempoAusserhalb() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        // A console source has no player, so gmc without a name returns 0 and Alice's mode stays
        // as it was.
        assertEquals(0, server.method_3734().method_44252(server.method_3739(), "gmc"));
        assertEquals("Von der Konsole aus bitte mit Spielernamen.", text(server.consoleOutput).trim());
        assertEquals(class_1934.field_9215, alice.gameMode());

        assertEquals(0, tippe(alice, "rang weg Alice"));
        assertTrue(text(alice.chat).contains("Alice hat gar keinen Rang.\n"));

        // Both 0.05 and 21 lie outside the accepted range, so the speed keeps its starting value
        // of 0.05.
        assertEquals(0, tippe(alice, "flyspeed 0.05"));
        assertEquals(0, tippe(alice, "flyspeed 21"));
        assertEquals(0.05f, alice.method_31549().method_7252());
        // Exactly three chat lines are expected, one per rejected command.
        assertEquals(3, alice.chat.size(), text(alice.chat));
    }
}
