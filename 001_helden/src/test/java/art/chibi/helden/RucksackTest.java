/*
 * Covers the backpack compatibility layer. The backpack list must reach both the client registry
 * and each joining player's connection. A periodic check cuts unlocked backpack slots down to one,
 * and a marked death moves backpacks into a grave that a sneaking click empties. Backpacked, the
 * graves API and the client initialiser are set up once for the class. Each test then takes a
 * server from the local helper, which first disconnects any leftover client player.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.client.ChibiHeldenClient;
import art.chibi.helden.compat.BackpackBridge;
import art.chibi.helden.compat.RucksackGrab;

import com.mrcrayfish.backpacked.BackpackHelper;
import com.mrcrayfish.backpacked.Backpacked;
import com.mrcrayfish.backpacked.client.ClientRegistry;
import com.mrcrayfish.backpacked.common.backpack.Backpack;

import eu.pb4.graves.GravesApi;
import eu.pb4.graves.grave.Grave;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RucksackTest {

    @TempDir
    Path welt;

    /**
     * Runs once before any test in the class, so the backpack item and the grave API exist before
     * the first server starts.
     */
    @BeforeAll
    static void modsLaden() {
        new Backpacked().onInitialize();
        new GravesApi().onInitialize();
        new ChibiHeldenClient().onInitializeClient();
    }

    static MinecraftServer server(Path welt) {
        // A client player left connected by an earlier test is disconnected, so the client sees
        // the next join afresh.
        if (class_310.method_1551().field_1724 != null) class_310.method_1551().disconnect();
        MinecraftServer server = TestServer.starte(welt);
        // The command runs from the server's own command source, so it needs no player.
        server.method_3734().method_44252(server.method_3739(), "helden wache aus");
        return server;
    }

    static class_1799 rucksack() {
        return new class_1799(Backpacked.BACKPACK);
    }

    /**
     * Counts slots that hold a backpack, not items, so a stack of two counts as one.
     */
    static int imInventar(class_3222 spieler) {
        int n = 0;
        for (int i = 0; i < spieler.method_31548().method_5439(); i++) {
            if (spieler.method_31548().method_5438(i).method_31574(Backpacked.BACKPACK)) n++;
        }
        return n;
    }

    static class_1269 klick(class_3222 spieler, class_1268 hand, class_2338 pos) {
        // The hit point is the zero vector and the face is always up; only the player, the hand
        // and the position vary between calls.
        return spieler.useBlock(hand, new class_3965(class_243.field_1353, class_2350.field_11036, pos, false));
    }

    @Test
    void rucksackListeErreichtDenClient() {
        MinecraftServer server = server(welt);
        TestServer.trittBei(server, "Alice", false);
        // After the first join the client registry must list exactly these two backpacks, in this
        // order.
        assertEquals(List.of("backpacked:standard", "backpacked:rocket"),
                ClientRegistry.instance().getBackpacks().stream().map(Backpack::getId).toList());
        class_3222 bob = TestServer.trittBei(server, "Bob", false);
        // For a later join, a custom payload on BackpackBridge.BACKPACKS must be among the packets
        // recorded on that player's connection.
        assertTrue(bob.field_13987.packets.stream().anyMatch(p -> p instanceof class_2658 c
                && c.channel().equals(BackpackBridge.BACKPACKS)));
    }

    @Test
    void wacheLaesstNurEinFachUndMeldetEinmal() {
        MinecraftServer server = server(welt);
        class_3222 erik = TestServer.trittBei(server, "Erik", false);
        // Unlocks slots 1 and 3, then fills slots 0, 1 and 3, so three slots hold backpacks when
        // the check runs.
        BackpackHelper.getBackpackUnlockableSlots(erik).unlock(1);
        BackpackHelper.getBackpackUnlockableSlots(erik).unlock(3);
        for (int fach : new int[] {0, 1, 3}) BackpackHelper.setBackpackStack(erik, rucksack(), fach);

        // After 20 ticks the unlock count is 1 and slot 0 keeps its backpack. The backpacks from
        // slots 1 and 3 move into the main inventory, which gives a count of 2.
        TestServer.ticks(server, 20);
        assertEquals(1, BackpackHelper.getBackpackUnlockableSlots(erik).getUnlockCount());
        assertTrue(BackpackHelper.getBackpackStack(erik, 0).method_31574(Backpacked.BACKPACK), "Fach 1 bleibt");
        assertTrue(BackpackHelper.getBackpackStack(erik, 1).method_7960());
        assertTrue(BackpackHelper.getBackpackStack(erik, 3).method_7960());
        assertEquals(2, imInventar(erik));
        // drei Anlaesse, aber innerhalb von 15 s nur eine Meldung
        assertEquals("Es bleibt bei einem Rucksack-Fach\n", TestServer.text(erik.chat));
    }

    @Test
    void markierteRucksaeckeInsGrabUndSchnellAngelegt() {
        MinecraftServer server = server(welt);
        class_3222 finn = TestServer.trittBei(server, "Finn", false);
        BackpackHelper.setBackpackStack(finn, rucksack(), 0);
        BackpackHelper.setBackpackStack(finn, rucksack(), 2);
        // Marks the player for the next death. After it, the grave holds both backpacks as its two
        // items and every backpack slot is empty.
        RucksackGrab.mitRucksack(finn);
        finn.method_5643(finn.method_48923().method_48830(), 100f);

        Grave grab = GravesApi.getGraveAt(new class_2960("overworld"), finn.method_24515()).orElseThrow();
        assertEquals(2, grab.getItems().size());
        assertTrue(BackpackHelper.getBackpacks(finn).stream().allMatch(class_1799::method_7960));

        // Respawning returns a new player object, so the variable is replaced before it is used
        // again.
        finn = server.method_3760().method_14556(finn, false);
        finn.method_5660(true);
        finn.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8802));
        // A sneaking click with a sword in the main hand returns field_5812. It empties the grave
        // and puts both backpacks back into the inventory.
        assertEquals(class_1269.field_5812, klick(finn, class_1268.field_5808, grab.getPos()));
        assertTrue(grab.getItems().isEmpty());
        assertEquals(2, imInventar(finn));
    }

    @Test
    void schnellaufnahmeNurWennAllesPasst() {
        MinecraftServer server = server(welt);
        class_3222 gus = TestServer.trittBei(server, "Gus", false);
        class_3222 hans = TestServer.trittBei(server, "Hans", false);
        BackpackHelper.setBackpackStack(gus, rucksack(), 0);
        RucksackGrab.mitRucksack(gus);
        gus.method_5808(20.5, 64, 20.5, 0, 0); // die Graeber des Stand-ins bleiben je JVM: ein eigener Platz
        gus.method_5643(gus.method_48923().method_48830(), 100f);
        Grave grab = GravesApi.getGraveAt(new class_2960("overworld"), gus.method_24515()).orElseThrow();
        gus = server.method_3760().method_14556(gus, false);
        class_2338 pos = grab.getPos();

        hans.method_5660(true);
        hans.method_6122(class_1268.field_5808, rucksack());
        // Each of the following clicks breaks one condition of a working click and must return
        // field_5811: a stranger's grave, not sneaking, an empty main hand, the off hand, a
        // position without a grave, and shiftClickTakesItems turned off.
        assertEquals(class_1269.field_5811, klick(hans, class_1268.field_5808, pos), "fremdes Grab");
        assertEquals(class_1269.field_5811, klick(gus, class_1268.field_5808, pos), "ohne Schleichen");
        gus.method_5660(true);
        assertEquals(class_1269.field_5811, klick(gus, class_1268.field_5808, pos), "leere Haende");
        gus.method_6122(class_1268.field_5810, rucksack());
        assertEquals(class_1269.field_5811, klick(gus, class_1268.field_5810, pos), "Nebenhand");
        assertEquals(class_1269.field_5811, klick(gus, class_1268.field_5808, pos.method_10084()), "kein Grab");
        // The config flag is global, so it is set back to true immediately and later tests still
        // have the shortcut.
        GravesApi.getConfig().interactions.shiftClickTakesItems = false;
        assertEquals(class_1269.field_5811, klick(gus, class_1268.field_5808, pos), "abgeschaltet");
        GravesApi.getConfig().interactions.shiftClickTakesItems = true;
        // The grave still holds its one backpack, so none of the refused clicks took anything.
        assertEquals(1, grab.getItems().size());

        // die Markierung gilt fuer genau einen Tod
        BackpackHelper.setBackpackStack(gus, rucksack(), 0);
        // mitRucksack is not called again before this death, so the backpack stays in slot 0.
        gus.method_5643(gus.method_48923().method_48830(), 100f);
        assertTrue(BackpackHelper.getBackpackStack(gus, 0).method_31574(Backpacked.BACKPACK));
    }
}
