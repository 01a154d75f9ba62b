/*
 * Drives /helden and /linktlist as typed lines through TestServer.tippe, then checks the returned
 * count, the chat text and the packets each player received. Each test starts a fresh server in a
 * temporary world. Alice joins with the flag true and the others with false, and results are read
 * back from each player's chat list or packet list. stand turns the newest hearts packet into a
 * short string, so changes to links can be compared directly.
 */
package art.chibi.helden;

import static art.chibi.helden.TestServer.text;
import static art.chibi.helden.TestServer.tippe;
import static art.chibi.helden.TestServer.trittBei;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.net.HeldenNetworking;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2604;
import net.minecraft.class_2613;
import net.minecraft.class_2658;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /helden und /linktlist, als Zeile getippt. */
class HeldenBefehleTest {

    @TempDir
    Path welt;

    /** Das letzte Herzen-Paket an den Spieler, gelesen wie der Client: "Herzen Partner" oder "Herzen -". */
    static String stand(class_3222 spieler) {
        // Keeps only custom payloads on the HEARTS channel and copies each buffer, so the reads
        // below do not move the stored packet's reader index. reduce keeps the last one, and
        // orElseThrow fails the test if none was sent.
        class_2540 buf = spieler.field_13987.packets.stream()
                .filter(p -> p instanceof class_2658 c && c.channel().equals(HeldenNetworking.HEARTS))
                .map(p -> PacketByteBufs.copy(((class_2658) p).data())).reduce((a, b) -> b).orElseThrow();
        // Fields are read in this order: hearts, an int that is skipped, a flag for a partner,
        // then a UUID and a name. For example, 3, true, Bob becomes "3 Bob".
        int herzen = buf.readInt();
        buf.readInt();
        // Without a partner, no UUID or name follows, so reading stops here with "3 -".
        if (!buf.readBoolean()) return herzen + " -";
        // The partner UUID is read only to reach the name behind it.
        buf.method_10790();
        return herzen + " " + buf.method_19772();
    }

    /**
     * The help appears only for Alice, who joined with the flag true. For Bob both commands return
     * 0 and none of the help reaches his chat.
     */
    @Test
    void heldenZeigtDieHilfeAbStufeZwei() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        assertEquals(1, tippe(alice, "helden"));
        assertTrue(text(alice.chat).contains("Chibi Helden\n  /linktlist  Alle Verlinkungen anzeigen\n"));
        assertTrue(text(alice.chat).contains("  /helden herzen <spieler> setzen <n>  Herzen hart setzen\n"));
        assertEquals(0, tippe(bob, "helden"));
        assertEquals(0, tippe(bob, "linktlist"));
        assertFalse(text(bob.chat).contains("Chibi Helden"));
    }

    @Test
    void linktlistNummeriertDiePaareUndNenntDenWartenden() throws Exception {
        // This is the UUID a joining offline player named Carl gets, so the seeded pair points at
        // the Carl who joins below.
        UUID carl = UUID.nameUUIDFromBytes("OfflinePlayer:Carl".getBytes(StandardCharsets.UTF_8));
        UUID fremd = UUID.fromString("abcdef12-3456-7890-abcd-ef1234567890");
        Files.createDirectories(welt);
        // Each link is written in both directions, one entry per partner.
        Files.writeString(welt.resolve("chibi-helden-partner.json"),
                "{\"" + carl + "\": \"" + fremd + "\", \"" + fremd + "\": \"" + carl + "\"}");
        MinecraftServer server = TestServer.starte(welt);
        // Carl joins and leaves at once, so the list has to name him while he is offline. His
        // partner never plays and appears only as the first eight characters of its UUID.
        server.method_3760().leave(trittBei(server, "Carl", false));
        class_3222 alice = trittBei(server, "Alice", true);
        trittBei(server, "Bob", false);
        // Bob pairs with the waiting Alice and Dave is left over, which is why the list must end
        // with him as waiting.
        trittBei(server, "Dave", false);

        // The count is the number of pairs, here Alice/Bob and Carl/abcdef12. The waiting Dave is
        // not counted.
        assertEquals(2, tippe(alice, "linktlist"));
        String liste = text(alice.chat);
        assertTrue(liste.startsWith("Verlinkte Herzen\n  1. ") && liste.contains("\n  2. "), liste);
        // Neither the pair order nor the side order is fixed, so each pair is matched in both
        // orientations anywhere in the text.
        assertTrue(liste.matches("(?s).*\\d\\. (Alice <-> Bob|Bob <-> Alice)\n.*"), liste);
        assertTrue(liste.matches("(?s).*\\d\\. (Carl <-> abcdef12|abcdef12 <-> Carl)\n.*"), liste);
        assertTrue(liste.endsWith("  wartet auf einen Partner: Dave\n"), liste);
        alice.chat.clear();
        // helden partner with no arguments must print exactly the same text and return the same
        // count as /linktlist.
        assertEquals(2, tippe(alice, "helden partner"));
        assertEquals(liste, text(alice.chat));
    }

    @Test
    void partnerVerlinktLoestUndSetztZurueck() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        class_3222 carl = trittBei(server, "Carl", false);
        // Joining linked Bob with the waiting Alice. Carl, the third to join, has nobody.
        assertEquals("3 Alice", stand(bob));
        assertEquals("3 -", stand(carl));

        // Linking Bob with Carl sends each of them a fresh hearts packet naming the other.
        assertEquals(1, tippe(alice, "helden partner Bob Carl"));
        assertTrue(text(alice.chat).contains("Bob und Carl sind jetzt verlinkt\n"));
        assertEquals("3 Carl", stand(bob));
        assertEquals("3 Bob", stand(carl));

        // Unlinking one side is enough: Bob, Carl's former partner, also gets a packet without a
        // partner.
        assertEquals(1, tippe(alice, "helden partner loesen Carl"));
        assertTrue(text(alice.chat).contains("Verlinkung von Carl geloest\n"));
        assertEquals("3 -", stand(bob));
        assertEquals("3 -", stand(carl));

        // Alice and Bob are linked again and three more players join. reset reports 2 removed
        // links, and afterwards Alice and Eve both get packets without a partner.
        tippe(alice, "helden partner Alice Bob");
        trittBei(server, "Dave", false);
        trittBei(server, "Eve", false);
        trittBei(server, "Finn", false);
        assertEquals(2, tippe(alice, "helden partner reset"));
        assertTrue(text(alice.chat).contains("2 Verlinkungen geloescht - alles zurueckgesetzt\n"));
        assertEquals("3 -", stand(alice));
        assertEquals("3 -", stand(server.method_3760().method_14566("Eve")));
        alice.chat.clear();
        // With no links left, /linktlist returns 0 and prints only the heading and the empty note.
        assertEquals(0, tippe(alice, "linktlist"));
        assertEquals("Verlinkte Herzen\n  noch keine Verlinkung\n", text(alice.chat));
    }

    /**
     * With the guard set to aus, clients that never answer are only reported in chat. With an, the
     * next player to join is disconnected.
     */
    @Test
    void wacheZeigtUndSchaltetDasRauswerfen() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        tippe(alice, "helden wache aus");
        // Asking for the state returns 0 for report-only and 1 for kicking.
        assertEquals(0, tippe(alice, "helden wache"));
        assertTrue(text(alice.chat).contains("Wache: nur melden\n"));
        // At 20 ticks per second, 160 ticks are 8 seconds, enough for the guard to give up on
        // Bob's missing reply.
        TestServer.ticks(server, 160);
        assertTrue(text(alice.chat).contains("[Wache] Bob: keine Antwort"));
        assertTrue(bob.field_13987.isConnected());

        tippe(alice, "helden wache an");
        assertEquals(1, tippe(alice, "helden wache"));
        assertTrue(text(alice.chat).contains("Wache: scharf - unerlaubte Clients fliegen raus\n"));
        // Carl joins after the switch, so his check runs in kicking mode.
        class_3222 carl = trittBei(server, "Carl", false);
        TestServer.ticks(server, 160);
        assertFalse(carl.field_13987.isConnected());
    }

    @Test
    void dummyZeigtAllenZehnSekundenEineKopie() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        // The guard is off, so the clients that never answer stay connected through the 200 ticks
        // below.
        tippe(alice, "helden wache aus");
        assertEquals(1, tippe(alice, "helden dummy"));
        assertTrue(text(alice.chat).contains("Dummy gesetzt - verschwindet in 10 s.\n"));
        // The first class_2613 Bob receives is taken as the figure. The same packet object must
        // also be in Alice's list, so both get one shared copy with a UUID other than Alice's.
        class_2613 figur = (class_2613) bob.field_13987.packets.stream()
                .filter(p -> p instanceof class_2613).findFirst().orElseThrow();
        assertTrue(alice.field_13987.packets.contains(figur));
        assertFalse(figur.uuid().equals(alice.method_5667()));
        assertEquals(alice.method_23317(), figur.x());
        // The first class_2604 id in Bob's list is the countdown entity. Its id ties the later
        // data and removal packets to it.
        int schild = bob.field_13987.packets.stream().filter(p -> p instanceof class_2604)
                .mapToInt(p -> ((class_2604) p).id()).findFirst().orElseThrow();

        // After 199 ticks Bob has no class_2716 yet. The 200th tick (10 s at 20 ticks per second)
        // brings the removal.
        TestServer.ticks(server, 199);
        assertTrue(bob.field_13987.packets.stream().noneMatch(p -> p instanceof class_2716));
        TestServer.ticks(server, 1);
        // Collects tracked value 2 from every class_2739 for the countdown entity. distinct drops
        // the repeats, so each second shows once, e.g. "10 9 8 7 6 5 4 3 2 1".
        String countdown = bob.field_13987.packets.stream().filter(p -> p instanceof class_2739 t && t.id() == schild)
                .flatMap(p -> ((class_2739) p).trackedValues().stream()).filter(w -> w.id() == 2)
                .map(w -> w.value().toString()).distinct().collect(Collectors.joining(" "));
        assertEquals("10 9 8 7 6 5 4 3 2 1", countdown);
        for (class_3222 zuschauer : List.of(alice, bob)) {
            // Both watchers must get one class_2716 listing the figure first and the countdown
            // entity second, plus a class_7828 with the figure's UUID.
            assertTrue(zuschauer.field_13987.packets.stream().anyMatch(p -> p instanceof class_2716 weg
                    && weg.entityIds()[0] == figur.id() && weg.entityIds()[1] == schild));
            assertTrue(zuschauer.field_13987.packets.contains(new class_7828(List.of(figur.uuid()))));
        }
    }

    /**
     * helden combat stamps the caller with the given seconds and stop ends it. 30 is accepted,
     * while 0 and 121 are refused and leave the caller out of combat.
     */
    @Test
    void combatStempeltDenRufer() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        assertEquals(1, tippe(alice, "helden combat 30"));
        assertEquals(30, CombatManager.remainingSeconds(alice));
        assertTrue(text(alice.chat).contains("Testkampf: 30 s."));
        assertEquals(1, tippe(alice, "helden combat stop"));
        assertFalse(CombatManager.isInCombat(alice));

        alice.chat.clear();
        assertEquals(0, tippe(alice, "helden combat 0"));
        assertEquals(0, tippe(alice, "helden combat 121"));
        assertFalse(CombatManager.isInCombat(alice));
        // After clearing the chat, exactly two lines remain: one refusal for each rejected value.
        assertEquals(2, alice.chat.size(), text(alice.chat));
    }

    /**
     * Reading and changing hearts. The target is told its new count, Carl (flag true) gets a
     * bracketed copy of the change with Alice's name, and the target's next hearts packet carries
     * the value.
     */
    @Test
    void herzenZeigenUndAendernMitMeldungAnZiel() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);
        class_3222 carl = trittBei(server, "Carl", true);
        assertEquals(3, tippe(alice, "helden herzen Bob"));
        assertTrue(text(alice.chat).contains("Bob hat 3 Herzen\n"));

        // The return value is the new count: nehmen 2 turns 3 into 1, geben adds one for 2, and
        // setzen 0 gives 0.
        assertEquals(1, tippe(alice, "helden herzen Bob nehmen 2"));
        assertTrue(text(alice.chat).contains("Bob: 3 → 1 Herzen\n"));
        assertTrue(text(carl.chat).contains("[Alice: Bob: 3 → 1 Herzen]\n"));
        assertTrue(text(bob.chat).contains("Du hast jetzt 1 Herzen\n"));
        // Bob's packet still names Alice because joining linked them.
        assertEquals("1 Alice", stand(bob));
        assertEquals(2, tippe(alice, "helden herzen Bob geben"));
        // @s resolves to Alice herself. Her packet then shows 0 and Bob as her partner.
        assertEquals(0, tippe(alice, "helden herzen @s setzen 0"));
        assertEquals(0, HeartManager.get(alice.method_5667()));
        assertEquals("0 Bob", stand(alice));
    }

    /**
     * Edge cases: a self-link, unlinking twice, and changes past the upper bound 3 and the lower
     * bound 0.
     */
    @Test
    void grenzenSelbstverlinkungUndUnverlinkte() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = trittBei(server, "Alice", true);
        class_3222 bob = trittBei(server, "Bob", false);

        // A self-link is refused with 0, and Bob keeps his link to Alice.
        assertEquals(0, tippe(alice, "helden partner Bob Bob"));
        assertTrue(text(alice.chat).contains("Ein Spieler kann nicht mit sich selbst verlinkt werden.\n"));
        assertEquals("3 Alice", stand(bob));
        tippe(alice, "helden partner loesen Bob");
        // The packet count is taken before the second unlink to show that an unlink with nothing
        // to remove sends Bob nothing.
        int pakete = bob.field_13987.packets.size();
        assertEquals(0, tippe(alice, "helden partner loesen Bob"));
        assertTrue(text(alice.chat).contains("Bob war nicht verlinkt.\n"));
        assertEquals(pakete, bob.field_13987.packets.size());

        // geben at 3 keeps 3 and reports the limit. nehmen 3 at 0 keeps 0, and Bob gets no message
        // because nothing changed.
        assertEquals(3, tippe(alice, "helden herzen Bob geben"));
        assertTrue(text(alice.chat).contains("Bob hat weiterhin 3 Herzen (Grenze erreicht)\n"));
        tippe(alice, "helden herzen Bob setzen 0");
        bob.chat.clear();
        assertEquals(0, tippe(alice, "helden herzen Bob nehmen 3"));
        assertTrue(text(alice.chat).contains("Bob hat weiterhin 0 Herzen (Grenze erreicht)\n"));
        assertTrue(bob.chat.isEmpty());
        // setzen 4 is above the limit and is refused outright: Bob stays at 0 instead of being
        // capped to 3.
        assertEquals(0, tippe(alice, "helden herzen Bob setzen 4"));
        assertEquals(0, HeartManager.get(bob.method_5667()));
    }
}
