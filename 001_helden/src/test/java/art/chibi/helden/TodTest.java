/*
 * Tests what happens when a player dies. Part of the inventory comes back on respawn and the rest
 * goes into a grave block entity at the death position, and several branches skip or widen that
 * split. mitSachen places a player at (x, 64, 0) holding the first n entries of SACHEN, stirb
 * applies 100 damage, and inhalt lists the non-empty slots by item. Players in one test die at
 * different x, so that each grave has its own position.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.graves.GrabsteinBlockEntity;

import com.mrcrayfish.backpacked.BackpackHelper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Aufteilung beim Tod, Graeber und die Regelzweige dazu. */
class TodTest {

    @TempDir
    Path welt;

    /**
     * Five distinct items, one per slot; the index of an item in this array tells which slot it
     * was given.
     */
    private static final class_1792[] SACHEN = {class_1802.field_8477, class_1802.field_8229, class_1802.field_8606,
            class_1802.field_8529, class_1802.field_8620};

    /** Tritt bei, steht bei (x, 64, 0) und traegt die ersten n SACHEN in den Plaetzen 0.. */
    private static class_3222 mitSachen(MinecraftServer server, String name, int x, int n) {
        class_3222 p = TestServer.trittBei(server, name, false);
        // Standing in the centre of the block makes the grave appear at (x, 64, 0).
        p.method_5808(x + 0.5, 64, 0.5, 0, 0);
        for (int i = 0; i < n; i++) p.method_31548().method_5447(i, new class_1799(SACHEN[i]));
        return p;
    }

    private static void stirb(class_3222 p) {
        // 100 damage is far above the 20 health checked elsewhere, so the player dies unless
        // something saves them.
        p.method_5643(p.method_48923().method_48830(), 100f);
    }

    /**
     * Lists item types only, in slot order, and skips empty slots and stack counts.
     */
    private static List<class_1792> inhalt(class_1263 inv) {
        List<class_1792> liste = new ArrayList<>();
        for (int i = 0; i < inv.method_5439(); i++) if (!inv.method_5438(i).method_7960()) liste.add(inv.method_5438(i).method_7909());
        return liste;
    }

    @Test
    void haelfteKommtBeimRespawnZurueckDerRestLiegtImGrab() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = mitSachen(server, "Alice", 0, 5);
        // The value 30 set before death must be found again on the respawned player.
        alice.method_7255(30);
        stirb(alice);
        // Three of five slots are kept, which is half rounded up.
        assertTrue(TestServer.text(alice.chat).contains("Rucksack bleibt - dazu 3 von 5 Plaetzen, der Rest liegt im Grab"));
        class_3222 neu = server.method_3760().method_14556(alice, false);
        assertEquals(30, neu.field_7495);
        List<class_1792> behalten = inhalt(neu.method_31548());
        assertEquals(3, behalten.size());
        // Each kept item must sit in the same slot as before, found by the item's index in SACHEN.
        for (class_1792 item : behalten) assertSame(item, neu.method_31548().method_5438(List.of(SACHEN).indexOf(item)).method_7909());
        // Together, the grave and the kept items must give back all five items, each exactly once.
        List<class_1792> imGrab = inhalt((class_1263) server.method_30002().method_8321(new class_2338(0, 64, 0)));
        imGrab.addAll(behalten);
        assertTrue(imGrab.containsAll(List.of(SACHEN)) && imGrab.size() == 5);
    }

    @Test
    void grabOeffnetWieTruheFaelltBeimAbbauUndGehtLeer() {
        MinecraftServer server = TestServer.starte(welt);
        class_3218 ow = server.method_30002();
        class_3222 bob = mitSachen(server, "Bob", 0, 4);
        stirb(bob);
        class_2338 pos = new class_2338(0, 64, 0);
        GrabsteinBlockEntity grab = (GrabsteinBlockEntity) ow.method_8321(pos);
        // The grave has 54 slots whatever it holds. Of four carried items, two are in it.
        assertEquals(54, grab.method_5439());
        assertEquals(2, inhalt(grab).size());
        assertTrue(TestServer.text(bob.chat).contains("Dein Grab steht bei 0 64 0"));
        // The label entity is found by the tag chibi_helden_grave, and its name contains the dead
        // player's name.
        var schild = ow.method_18198(class_1299.field_6131, e -> e.method_5752().contains("chibi_helden_grave")).get(0);
        assertEquals("Grab von Bob", schild.method_5797().getString());

        class_3222 carl = TestServer.trittBei(server, "Carl", false);
        carl.useBlock(class_1268.field_5808, new class_3965(new class_243(0.5, 64, 0.5), class_2350.field_11036, pos, false));
        // A different player opens a container screen backed by this same block entity, so the
        // grave is not limited to its owner.
        assertSame(grab, ((class_1707) carl.field_7512).method_7629());
        // Every slot is emptied directly. After 20 ticks both the block and the label are gone.
        for (int i = 0; i < 54; i++) grab.method_5441(i);
        TestServer.ticks(server, 20);
        assertTrue(ow.method_8320(pos).method_26215(), "leer: Block weg");
        assertTrue(schild.method_31481(), "leer: Schild weg");

        class_3222 dora = mitSachen(server, "Dora", 8, 4);
        stirb(dora);
        class_2338 pos2 = new class_2338(8, 64, 0);
        // Breaking the grave with drops must drop its two items at that position. After 20 ticks
        // no label entity remains.
        ow.method_22352(pos2, true);
        assertEquals(2, ow.method_18198(class_1299.field_6052, e -> e.method_24515().equals(pos2)).size());
        TestServer.ticks(server, 20);
        assertTrue(ow.method_18198(class_1299.field_6131, e -> true).isEmpty());
    }

    @Test
    void totemRettetOhneAufteilungUndGrabAusserAusDerWelt() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 ida = mitSachen(server, "Ida", 0, 2);
        ida.method_7255(20);
        // The off-hand item saves the player. They stay alive with 20, only the two carried items
        // remain, and no grave appears.
        ida.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
        stirb(ida);
        assertFalse(ida.method_29504(), "das Totem rettet");
        assertEquals(20, ida.field_7495);
        assertEquals(List.of(SACHEN[0], SACHEN[1]), inhalt(ida.method_31548()), "Totem verbraucht, der Rest bleibt");
        assertTrue(server.method_30002().method_8320(new class_2338(0, 64, 0)).method_26215(), "kein Grab");

        // aus der Welt gefallen: das Totem hilft nicht, es gibt ein Grab
        class_3222 jan = mitSachen(server, "Jan", 8, 2);
        jan.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
        // Damage of type class_8111.field_42347 with no source entities. Against it the off-hand
        // item does not save the player, and a grave appears at (8, 64, 0).
        jan.method_5643(new class_1282(class_8111.field_42347, null, null), 100f);
        assertTrue(jan.method_29504());
        assertTrue(server.method_30002().method_8321(new class_2338(8, 64, 0)) instanceof GrabsteinBlockEntity);
    }

    @Test
    void keepInventoryLogoutTodUndAusscheidenImKampf() {
        MinecraftServer server = TestServer.starte(welt);
        // keepInventory: keine Aufteilung, die Erfahrung kommt zurueck
        server.method_3767().method_20746(class_1928.field_19389).method_20758(true, server);
        class_3222 emil = mitSachen(server, "Emil", 0, 2);
        emil.method_7255(20);
        stirb(emil);
        assertFalse(TestServer.text(emil.chat).contains("Rucksack bleibt"));
        assertTrue(server.method_30002().method_8320(new class_2338(0, 64, 0)).method_26215(), "kein Grab");
        class_3222 emilNeu = server.method_3760().method_14556(emil, false);
        assertEquals(20, emilNeu.field_7495);
        assertEquals(List.of(SACHEN[0], SACHEN[1]), inhalt(emilNeu.method_31548()));
        server.method_3767().method_20746(class_1928.field_19389).method_20758(false, server);

        // Logout-Tod: der Rucksack kommt mit ins Grab
        class_3222 finn = TestServer.trittBei(server, "Finn", false);
        class_3222 gerd = mitSachen(server, "Gerd", 8, 2);
        // An item placed in the backpack slot ends up in the grave at (8, 64, 0), and the slot is
        // empty afterwards.
        BackpackHelper.setBackpackStack(gerd, new class_1799(class_1802.field_8175), 0);
        // The hit just before leaving is what turns the leave into a death with a grave.
        finn.attack(gerd);
        server.method_3760().leave(gerd);
        assertTrue(BackpackHelper.getBackpackStack(gerd, 0).method_7960());
        assertTrue(inhalt((class_1263) server.method_30002().method_8321(new class_2338(8, 64, 0))).contains(class_1802.field_8175));

        // ohne Herzen im Kampf: alles samt Rucksack ins Grab, nichts kommt zurueck
        class_3222 hugo = mitSachen(server, "Hugo", 16, 2);
        BackpackHelper.setBackpackStack(hugo, new class_1799(class_1802.field_8175), 0);
        // Sets the player's hearts to 0 by server command, so the following death caused by the
        // other player means being out.
        server.method_3734().method_44252(server.method_3739(), "helden herzen Hugo setzen 0");
        hugo.method_5643(hugo.method_48923().method_48802(finn), 100f);
        assertTrue(TestServer.text(hugo.chat).contains("Du bist raus - dein ganzes Zeug bleibt hier"));
        // Two carried items plus the backpack item give 3 entries in the grave, and the respawned
        // player's inventory is empty.
        assertEquals(3, inhalt((class_1263) server.method_30002().method_8321(new class_2338(16, 64, 0))).size());
        assertTrue(inhalt(server.method_3760().method_14556(hugo, false).method_31548()).isEmpty());
    }
}
