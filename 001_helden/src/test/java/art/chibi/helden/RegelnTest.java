/*
 * Exercises the server rules that TestServer registers. A thrown trident and a held
 * class_1802.field_8547 deal no damage, while a sword does. Several uses on blocks and entities
 * are answered with field_5814 and leave nothing behind. One 20-tick pass strips, trims or drops
 * inventory contents. Each test starts the full server through TestServer.starte, so every
 * registered handler is active.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegelnTest {

    @TempDir
    Path welt;

    /**
     * Builds a hit result centred on the top of pos (x + 0.5, y + 1, z + 0.5) with the given face.
     * For pos (3, 63, 3) the hit point is (3.5, 64, 3.5).
     */
    static class_3965 klick(class_2338 pos, class_2350 seite) {
        return new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), seite, pos, false);
    }

    @Test
    void dreizackRuestungsstaenderObsidianUndDorfbewohner() {
        MinecraftServer server = TestServer.starte(welt);
        class_3218 w = server.method_30002();
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        class_3222 bob = TestServer.trittBei(server, "Bob", false);

        class_1685 dreizack = class_1299.field_6127.method_5883(w);
        // The damage source has the thrown entity as its direct source and the second player as
        // the attacker. Health stays at 20 only if the rule cancels both this hit and the
        // following melee hit.
        alice.method_5643(alice.method_48923().method_48814(dreizack, bob), 5f);
        bob.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8547));
        bob.attack(alice);
        assertEquals(20f, alice.method_6032(), "weder Wurf noch Hieb mit dem Dreizack");
        bob.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8802));
        bob.attack(alice);
        // Shows that the rule depends on the held item, not on who attacks.
        assertTrue(alice.method_6032() < 20f, "mit dem Schwert schon");

        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8694));
        // field_5814 is the result expected for every blocked use in this test, and the action bar
        // must hold exactly this one line.
        assertEquals(class_1269.field_5814, alice.useBlock(class_1268.field_5808, klick(new class_2338(3, 63, 3), class_2350.field_11036)));
        assertEquals("Ruestungsstaender sind gesperrt\n", TestServer.text(alice.actionBar));

        class_2338 obsidian = new class_2338(3, 64, 3);
        w.method_8501(obsidian, class_2246.field_10540.method_9564());
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8884));
        assertEquals(class_1269.field_5814, alice.useBlock(class_1268.field_5808, klick(obsidian, class_2350.field_11036)));
        // Beyond the returned result, the block above must stay empty. This proves the use is
        // stopped before anything is placed.
        assertTrue(w.method_8320(obsidian.method_10084()).method_26215(), "kein Feuer");

        class_1297 haendler = class_1299.field_17713.method_5883(w);
        // Both entities are used before they are added to the world, so the refusal depends on the
        // entity type alone.
        assertEquals(class_1269.field_5814, alice.useEntity(haendler, class_1268.field_5808));
        assertEquals(class_1269.field_5814, alice.useEntity(class_1299.field_6077.method_5883(w), class_1268.field_5808));
        w.method_8649(haendler);
        // Adding the entity to the world marks it as removed straight away.
        assertTrue(haendler.method_31481(), "beim Laden entfernt");
    }

    @Test
    void alle20TickeApfelVerzauberungenUndSpinnweben() {
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        var inv = alice.method_31548();
        inv.method_5447(0, new class_1799(class_1802.field_8367, 3));
        class_1799 schwert = new class_1799(class_1802.field_8802);
        schwert.method_7978(class_1893.field_9118, 5);
        schwert.method_7978(class_1893.field_9121, 2);
        schwert.method_7978(class_1893.field_9101, 1);
        inv.method_5447(1, schwert);
        for (int slot = 2; slot < 5; slot++) inv.method_5447(slot, new class_1799(class_1802.field_8786, 64));

        // One pass of the 20-tick check. After it, slot 0 is empty, the sword keeps only
        // field_9118 of its three enchantments, and of 192 stacked items 128 stay in the inventory
        // while 64 drop.
        TestServer.ticks(server, 20);

        assertTrue(inv.method_5438(0).method_7960());
        assertEquals(Set.of(class_1893.field_9118), class_1890.method_8222(schwert).keySet());
        int spinnweben = 0;
        for (int slot = 0; slot < inv.method_5439(); slot++) {
            if (inv.method_5438(slot).method_31574(class_1802.field_8786)) spinnweben += inv.method_5438(slot).method_7947();
        }
        assertEquals(128, spinnweben);
        // Sums the stack sizes of the dropped items inside the box around spawn, so one stack of
        // 64 and several smaller stacks give the same total.
        int amBoden = server.method_30002().method_18023(class_1299.field_6052, new class_238(-5, 60, -5, 5, 70, 5),
                e -> e.method_6983().method_31574(class_1802.field_8786)).stream().mapToInt(e -> e.method_6983().method_7947()).sum();
        assertEquals(64, amBoden);
    }
}
