/*
 * Checks the PvP-free zone "Ruhe". Attacks are blocked with an action-bar notice, players in
 * combat are pushed back out, certain entities are cleared from inside, and block and item uses in
 * or next to the zone are refused. ruhe() must run first in each test: it starts the server, joins
 * two operators, marks the corners through ZonenTest.markiere and creates the zone by command.
 * setze() then spawns entities in that server's overworld at height 64.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1684;
import net.minecraft.class_1690;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7248;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Zone "Ruhe" reicht von -5 60 -5 bis 5 70 5, um den Weltspawn herum. */
class SchutzZoneTest {

    @TempDir
    Path welt;

    /**
     * Set by ruhe(); the fields stay null until it runs.
     */
    private MinecraftServer server;
    private class_3222 alice;
    private class_3222 bob;

    /** Je Test andere Namen: Kampf-Marken und Ecken haengen an der UUID und bleiben in der JVM. */
    private void ruhe(String a, String b) {
        server = TestServer.starte(welt);
        alice = TestServer.trittBei(server, a, true);
        bob = TestServer.trittBei(server, b, true);
        // The corners must be marked before the command, and the same player who marked them types
        // it.
        ZonenTest.markiere(alice, new class_2338(-5, 60, -5), new class_2338(5, 70, 5));
        TestServer.tippe(alice, "zone pvpfrei Ruhe");
    }

    /**
     * Creates the entity, places it at (x, 64, z) and adds it to the world so that it takes part
     * in the following ticks.
     */
    private <T extends class_1297> T setze(class_1299<T> typ, double x, double z) {
        T e = typ.method_5883(server.method_30002());
        e.method_5814(x, 64, z);
        server.method_30002().method_8649(e);
        return e;
    }

    @Test
    void keinPvpInUndAusDerZoneUndKampfspielerBleibenDraussen() {
        ruhe("Alice", "Bob");
        // With both players inside, there is no damage and the attacker receives the notice.
        bob.attack(alice);
        assertEquals(20f, alice.method_6032());
        assertEquals("Hier ist PvP aus (Ruhe)\n", TestServer.text(bob.actionBar));

        // The victim at x 20.5 is outside the box, which ends at x 5, while the attacker is still
        // inside. There is still no damage, so an attacker inside the zone is enough to block the
        // hit.
        alice.method_5814(20.5, 64, 0.5);
        bob.attack(alice);
        assertEquals(20f, alice.method_6032(), "aus der Zone heraus");

        // Once both players stand outside, the hit lands. That landed hit is what makes the
        // following attempt to enter fail.
        bob.method_5814(22.5, 64, 0.5);
        TestServer.ticks(server, 1);
        bob.attack(alice);
        assertTrue(alice.method_6032() < 20f, "draussen wird gekaempft");

        // One tick after stepping in at x 3.5, the player is reset to the last outside position,
        // (22.5, 64, 0.5).
        bob.method_5814(3.5, 64, 0.5);
        TestServer.ticks(server, 1);
        assertEquals("(22.5, 64.0, 0.5)", bob.method_19538().toString(), "zurueck an die letzte Stelle draussen");

        // The player stands in dimension field_25180 and then returns to the zone. The position
        // recorded there is not used, so the player ends at x 7.5, outside the x = 5 edge.
        bob.method_14251(server.method_3847(class_1937.field_25180), 100.5, 64, 0.5, 0, 0);
        TestServer.ticks(server, 1);
        bob.method_14251(server.method_30002(), 3.5, 64, 0.5, 0, 0);
        TestServer.ticks(server, 1);
        assertEquals("(7.5, 64.0, 0.5)", bob.method_19538().toString(), "Stelle aus dem Nether gilt nicht: naechster Rand");
    }

    @Test
    void perlenBooteUndSprengstoffWerdenGeraeumt() {
        ruhe("Cora", "Dirk");
        // Puts the second player in combat with value 30. This is what decides which of the two
        // pearls is removed.
        TestServer.tippe(bob, "helden combat 30");
        class_1684 bobsPerle = setze(class_1299.field_6082, 1, 1);
        bobsPerle.method_7432(bob);
        class_1684 alicesPerle = setze(class_1299.field_6082, 1, 2);
        alicesPerle.method_7432(alice);
        class_1690 boot = setze(class_1299.field_6121, 2, 2);
        // The first player rides the boat, so removing the boat must also dismount the rider.
        alice.method_5873(boot, true);
        class_7248 kistenboot = setze(class_1299.field_38096, 3, 3);
        // Puts four items into slot 5 of the chest boat; they must drop as one stack of 4.
        kistenboot.method_42278().set(5, new class_1799(class_1802.field_8477, 4));
        List<class_1297> sprengstoff = List.of(setze(class_1299.field_6063, -2, -2),
                setze(class_1299.field_6046, -3, -3), setze(class_1299.field_6053, -4, -4));

        // Four ticks are enough for every removal below to have happened.
        TestServer.ticks(server, 4);

        assertTrue(bobsPerle.method_31481(), "Perle eines Kaempfenden");
        assertFalse(alicesPerle.method_31481());
        assertTrue(boot.method_31481() && kistenboot.method_31481());
        assertNull(alice.method_5854(), "abgestiegen");
        assertTrue(sprengstoff.stream().allMatch(class_1297::method_31481));
        // Lists the dropped items sorted by their string form. Both boats come back as items, but
        // of the three entities in `sprengstoff` only one leaves an item.
        List<String> liegt = server.method_30002().method_18198(class_1299.field_6052, e -> true).stream()
                .map(e -> e.method_6983().toString()).sorted().toList();
        assertEquals("[1 minecraft:oak_boat, 1 minecraft:oak_chest_boat, 1 minecraft:tnt_minecart, 4 minecraft:diamond]",
                liegt.toString());
    }

    @Test
    void tntFeuerUndLavaNichtInOderNebenDerZone() {
        ruhe("Emma", "Finn");
        class_3218 w = server.method_30002();
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8626, 3));
        // A use on the top face of (1, 63, 1), inside the zone, is refused.
        assertEquals(class_1269.field_5814, alice.useBlock(class_1268.field_5808, RegelnTest.klick(new class_2338(1, 63, 1), class_2350.field_11036)));
        // (6, 64, 0) lies one block past the x = 5 edge, and clicking a side face of it is refused
        // as well.
        class_2338 davor = new class_2338(6, 64, 0);
        w.method_8501(davor, class_2246.field_10340.method_9564());
        assertEquals(class_1269.field_5814, alice.useBlock(class_1268.field_5808, RegelnTest.klick(davor, class_2350.field_11039)));

        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8884));
        assertEquals(class_1269.field_5814, alice.useBlock(class_1268.field_5808, RegelnTest.klick(new class_2338(1, 63, 1), class_2350.field_11036)));

        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8187));
        // Pitch 90 looks straight down from (0.5, 64, 0.5). The item use is refused and the block
        // at (0, 64, 0) must stay empty.
        alice.method_5808(0.5, 64, 0.5, 0, 90);
        assertEquals(class_1269.field_5814, alice.useItem(class_1268.field_5808).method_5467());
        assertTrue(w.method_8320(new class_2338(0, 64, 0)).method_26215(), "keine Lava");
    }
}
