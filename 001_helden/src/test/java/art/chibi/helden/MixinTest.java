/*
 * Checks game behaviour that the helden mixins change, using the three spawn-group constants, a
 * use on the block stored as `obsidian`, the refill of one entity type, and the yo_hooks
 * enchantments. The two server tests build a MinecraftServer directly on the JUnit world folder
 * and do not go through TestServer. The two enchantment tests call YoHooks.onInitialize first, so
 * that the hook item and its enchantments exist before they are read. Expected numbers are written
 * as arithmetic in the assertions.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yori3o.yo_hooks.YoHooks;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1886;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Mixins greifen ueber den Agenten und die Refmap an den Platzhaltern des Spiels. */
class MixinTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so worlds never carry
     * over between tests.
     */
    @TempDir
    Path welt;

    @Test
    void spawnGrenzenMonsterHalbTiereFuenffach() {
        // The expected values are written as scaling rules. 70 * 50 / 100 = 35 is half of 70, 10 *
        // 500 / 100 = 50 is five times 10, and the third group must stay unchanged at 15.
        assertEquals(70 * 50 / 100, class_1311.field_6302.method_6134());
        assertEquals(10 * 500 / 100, class_1311.field_6294.method_6134());
        assertEquals(15, class_1311.field_6303.method_6134());
    }

    @Test
    void feuerAufObsidianMachtKeinPortal() {
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        class_3222 alice = server.method_3760().join("Alice");
        class_3218 w = server.method_30002();
        class_2338 obsidian = new class_2338(2, 64, 2);
        w.method_8501(obsidian, class_2246.field_10540.method_9564());
        alice.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8884));

        // The hit point lies on top of the block at y 65 with the up face. Anything the use places
        // therefore lands at obsidian.method_10084(), the block directly above.
        alice.useBlock(class_1268.field_5808, new class_3965(new class_243(2.5, 65, 2.5), class_2350.field_11036, obsidian, false));

        assertTrue(w.method_8320(obsidian.method_10084()).method_27852(class_2246.field_10036), "das Feuer brennt");
        // Scans a column 2 wide and 3 high, from one to three blocks above `obsidian`, and
        // requires that no position holds class_2246.field_10316. The check before it shows that
        // the use itself did place its block.
        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 1; dy < 4; dy++) assertFalse(w.method_8320(obsidian.method_10069(dx, dy, 0)).method_27852(class_2246.field_10316));
        }
    }

    @Test
    void tiereAlle40TicksBisZurGrenze() {
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        class_3218 w = server.method_30002();
        // After 39 ticks the count is still 0, and the 40th tick brings it to 50. The refill
        // therefore runs on tick 40 and fills straight up to the cap.
        TestServer.ticks(server, 39);
        assertEquals(0, w.method_18198(class_1299.field_6085, e -> true).size());
        TestServer.ticks(server, 1);
        assertEquals(50, w.method_18198(class_1299.field_6085, e -> true).size());

        // Removes 20 of the 50 entities. The count stays at 30 for 39 more ticks, and tick 80 tops
        // it up to exactly 50 rather than adding another 50.
        w.method_18198(class_1299.field_6085, e -> true).subList(0, 20).forEach(e -> e.method_31472());
        TestServer.ticks(server, 39);
        assertEquals(30, w.method_18198(class_1299.field_6085, e -> true).size());
        TestServer.ticks(server, 1);
        assertEquals(50, w.method_18198(class_1299.field_6085, e -> true).size());
    }

    @Test
    void hakenVerzauberungNurAufHaken() {
        // Must run before YoHooks.HOOK, AGILITY, GENTLE_TOUCH or LONG_REACH are read.
        new YoHooks().onInitialize();
        class_1799 schwert = new class_1799(class_1802.field_8802);
        class_1799 haken = new class_1799(YoHooks.HOOK);
        for (class_1887 v : List.of(YoHooks.AGILITY, YoHooks.GENTLE_TOUCH, YoHooks.LONG_REACH)) {
            // The assertion message names the mixin that is expected to refuse each of these
            // enchantments on the sword stack, while the hook stack still accepts them.
            assertFalse(v.method_8192(schwert), "HakenVerzauberungMixin");
            assertTrue(v.method_8192(haken));
        }
        // Eine schlichte Verzauberung im yo_hooks-Namensraum: geprueft von class_1887 selbst (EnchantmentMixin).
        class_1887 schlicht = class_2378.method_10230(class_7923.field_41176, new class_2960("yo_hooks", "schlicht"),
                new class_1887(class_1886.BREAKABLE, 1, 1, 10, 50, false));
        // A newly registered enchantment has no mixin of its own. Refusing the sword therefore
        // comes from the namespace check alone, and the last check confirms that an enchantment
        // outside that namespace still accepts the sword.
        assertFalse(schlicht.method_8192(schwert), "EnchantmentMixin");
        assertTrue(schlicht.method_8192(haken));
        assertTrue(class_1893.field_9119.method_8192(schwert), "andere Verzauberungen wie gehabt");
    }

    @Test
    void verzauberungstischRueckstossStufe1OhneHakenSachen() {
        new YoHooks().onInitialize();
        // Staerke 30: Rueckstoss passt auf Stufe 2, Haltbarkeit auf 3, Agility auf 3.
        List<class_1889> schwert = class_1890.method_8229(30, new class_1799(class_1802.field_8802), false);
        // The full list is compared, including its order. Knockback comes out at level 1 where the
        // comment above expects level 2, and no yo_hooks enchantment appears on the sword.
        assertEquals(List.of("minecraft:sharpness 3", "minecraft:knockback 1", "minecraft:unbreaking 3"), namen(schwert));
        List<String> haken = namen(class_1890.method_8229(30, new class_1799(YoHooks.HOOK), false));
        // For the hook only membership is checked; the whole list serves as the failure message.
        assertTrue(haken.contains("yo_hooks:agility 3") && haken.contains("minecraft:unbreaking 3"), haken.toString());
    }

    /**
     * Turns each entry into its registry id, a space and the level, such as "minecraft:unbreaking
     * 3", so that results compare as plain strings.
     */
    private static List<String> namen(List<class_1889> liste) {
        return liste.stream().map(e -> class_7923.field_41176.method_10221(e.field_9093) + " " + e.field_9094).toList();
    }
}
