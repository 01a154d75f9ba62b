/*
 * Checks that hits with the sword send class_2675 packets with particle field_22246 and count 14.
 * Each test gets a new server and a ziel entity at 0, 64, 0 with method_6033(1000f). Alice stands
 * one block away, and zuschauer adds players at a chosen x distance. Only players up to 64 blocks
 * away receive the packet, and only hits with the item from ChibiSword.schwert() send it.
 */
package art.chibi.sword;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_2675;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchwertFunkenTest {

    @TempDir
    Path welt;

    MinecraftServer server;
    class_3222 alice;
    class_1308 ziel;

    @BeforeAll
    static void modLaden() {
        new ChibiSword().onInitialize();
    }

    @BeforeEach
    void aufbauen() {
        server = new MinecraftServer(welt);
        server.start();
        alice = zuschauer("Alice", 1);
        server.method_3760().method_14582(alice.method_7334());
        ziel = class_1299.field_6051.method_5883(server.method_30002());
        ziel.method_5808(0, 64, 0, 0, 0);
        ziel.method_6033(1000f);
        server.method_30002().method_8649(ziel);
    }

    /** Ein Spieler in Hoehe der Funken, dx Bloecke vom Ziel. */
    class_3222 zuschauer(String name, double dx) {
        class_3222 spieler = server.method_3760().join(name);
        // Every spectator gets y = 64 + 1.95 × 0.6 = 65.17 and z = 0, so only dx sets his distance
        // from ziel.
        spieler.method_5808(dx, 64 + 1.95f * 0.6, 0, 0, 0);
        return spieler;
    }

    static long funken(class_3222 spieler) {
        // class_2675 packets with another particle or another count are not counted.
        return spieler.field_13987.packets.stream().filter(p -> p instanceof class_2675 f
                && f.particle() == class_2398.field_22246 && f.count() == 14).count();
    }

    @Test
    void archangelSchwertSchicktFunken() {
        server.method_3734().method_44252(alice.method_5671(), "schwert");
        alice.attack(ziel);
        assertEquals(1, funken(alice));
    }

    @Test
    void funkenNurBis64BloeckeUndNurMitDemSchwert() {
        // Bob at exactly 64 must receive the packet and carl at 64.5 must not, so the limit
        // includes 64.
        class_3222 bob = zuschauer("Bob", 64);
        class_3222 carl = zuschauer("Carl", 64.5);
        alice.method_6122(class_1268.field_5808, ChibiSword.schwert());
        alice.attack(ziel);
        assertEquals(1, funken(bob), "genau 64 Bloecke");
        assertEquals(0, funken(carl), "dahinter");

        class_1799 anderes = new class_1799(class_1802.field_22022);
        anderes.method_7948().method_10569("CustomModelData", 2002);
        class_1799 diamant = new class_1799(class_1802.field_8802);
        diamant.method_7948().method_10569("CustomModelData", 2001);
        // Four hits that must add nothing: field_22022 without data, field_22022 with
        // CustomModelData 2002, field_8802 with 2001, and field_8037; alice keeps the single
        // packet from the first hit.
        for (class_1799 waffe : new class_1799[] {new class_1799(class_1802.field_22022), anderes, diamant, class_1799.field_8037}) {
            alice.method_6122(class_1268.field_5808, waffe);
            alice.attack(ziel);
        }
        assertEquals(1, funken(alice), "nur der erste Schlag");
    }
}
