/*
 * Drives a MinecraftServer and the shared class_310 client by hand to check the krone display.
 * After the krone command and some ticks, one class_1299.field_42456 entity appears. Its
 * method_5854 is the player and its angle grows at a fixed rate. It goes away after
 * method_31548().method_5448() or when the player leaves. The helpers start a server per test,
 * tick it, list those entities, read their angle and count class_2675 packets. The second test
 * checks how the client puts the display back and which draws it records.
 */
package art.chibi.krone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.krone.client.ChibiKroneClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2675;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5498;
import net.minecraft.class_8104;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KroneAnzeigeTest {

    @TempDir
    Path welt;

    static final class_310 CLIENT = class_310.method_1551();

    @BeforeAll
    static void modLaden() {
        new ChibiKrone().onInitialize();
        new ChibiKroneClient().onInitializeClient();
    }

    static MinecraftServer server(Path welt) {
        // CLIENT is static, so a connection left by an earlier test would otherwise carry over;
        // when field_1724 is set it is disconnected before a new server starts on this test's
        // @TempDir.
        if (CLIENT.field_1724 != null) CLIENT.disconnect();
        MinecraftServer server = new MinecraftServer(welt);
        server.start();
        return server;
    }

    static void ticks(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    static List<class_8113.class_8122> anzeigen(MinecraftServer server) {
        // Takes every class_1299.field_42456 entity of method_30002(); the tests call get(0) on
        // it, which throws when the list is empty, so a missing display fails there.
        return server.method_30002().method_18198(class_1299.field_42456, e -> true);
    }

    static float grad(class_8113.class_8122 anzeige) {
        // Treats the w of method_22937() as that of a unit quaternion, where w = cos(θ/2), so
        // 2·acos(w) gives θ; e.g. w ≈ 0.9239 gives 45°; acos keeps the result between 0 and 360.
        return (float) Math.toDegrees(2 * Math.acos(anzeige.transformation().method_22937().w));
    }

    static long funken(class_3222 spieler) {
        // Counts every class_2675 packet queued for the player, whatever it carries, so the tests
        // compare totals around each attack.
        return spieler.field_13987.packets.stream().filter(p -> p instanceof class_2675).count();
    }

    @Test
    void kroneSchwebtDrehtSichUndGehtWieder() {
        MinecraftServer server = server(welt);
        class_3222 alice = server.method_3760().join("Alice");
        class_3218 oberwelt = server.method_30002();
        class_1308 zombie = class_1299.field_6051.method_5883(oberwelt);
        zombie.method_5808(2, 64, 0, 0, 0);
        oberwelt.method_8649(zombie);

        server.method_3734().method_44252(server.method_3739(), "krone Alice");
        alice.attack(zombie);
        // The command alone shows nothing yet: the attack before any tick must send no class_2675
        // packet, and the attack after 20 ticks exactly one.
        assertEquals(0, funken(alice), "vor der Pruefung noch keine Krone gezeigt");

        ticks(server, 20);
        class_8113.class_8122 krone = anzeigen(server).get(0);
        assertSame(alice, krone.method_5854());
        assertTrue(krone.itemStack().method_31574(KroneRegistry.KRONE));
        assertEquals(new class_8104(15, 15), krone.brightness());
        assertEquals(2.3f - 1.35f, krone.transformation().method_35865().y, 1e-4);
        float vorher = grad(krone);
        ticks(server, 10);
        // Ten ticks must add 45°, which is 4.5° per tick; adding 360 before % 360 keeps a wrap
        // positive, e.g. 340° then 25° gives (25 − 340 + 360) % 360 = 45.
        assertEquals(45f, (grad(krone) - vorher + 360f) % 360f, 1e-2);
        assertEquals(10, krone.interpolationDuration());

        alice.attack(zombie);
        assertEquals(1, funken(alice));

        // Krone weggelegt: weg; wieder da und gegangen: weg
        alice.method_31548().method_5448();
        // After method_5448 the display must be gone within 20 ticks, and the list of displays
        // must be empty as well.
        ticks(server, 20);
        assertTrue(krone.method_31481());
        assertTrue(anzeigen(server).isEmpty());
        server.method_3734().method_44252(server.method_3739(), "krone Alice");
        ticks(server, 20);
        krone = anzeigen(server).get(0);
        // The new display must be gone right after leave, with no tick in between.
        server.method_3760().leave(alice);
        assertTrue(krone.method_31481());
    }

    @Test
    void clientRuecktNachUndVerbirgtDieEigeneKrone() {
        MinecraftServer server = server(welt);
        class_3222 bea = server.method_3760().join("Bea");
        server.method_3734().method_44252(server.method_3739(), "krone Bea");
        ticks(server, 20);
        class_8113.class_8122 krone = anzeigen(server).get(0);

        // The display is moved away on purpose; one CLIENT.tick() must bring it back to bea's x
        // and to her y plus her method_5621().
        krone.method_5814(5, 100, 5);
        CLIENT.tick();
        assertEquals(bea.method_23318() + bea.method_5621(), krone.method_23318());
        assertEquals(bea.method_23317(), krone.method_23317());

        // Read once and checked after later draws, so this must be the same list that each
        // method_3954 call adds to.
        List<?> gezeichnet = CLIENT.method_1561().rendered;
        // Five draws follow and three must be recorded: bea, the krone with the option at
        // field_26665, and the krone after method_5848 and a one-block move; this first krone draw
        // records nothing.
        CLIENT.method_1561().method_3954(krone, 0, 0, 0, 0f, 0f, null, null, 0);
        CLIENT.method_1561().method_3954(bea, 0, 0, 0, 0f, 0f, null, null, 0);
        assertEquals(List.of(bea), gezeichnet, "Ich-Perspektive: ohne die eigene Krone");
        CLIENT.field_1690.method_31043(class_5498.field_26665);
        CLIENT.method_1561().method_3954(krone, 0, 0, 0, 0f, 0f, null, null, 0);
        // The option is set to field_26664 again, so the last draw does not happen under
        // field_26665.
        CLIENT.field_1690.method_31043(class_5498.field_26664);
        krone.method_5848();
        krone.method_5814(bea.method_23317() + 1, krone.method_23318(), bea.method_23321());
        CLIENT.method_1561().method_3954(krone, 0, 0, 0, 0f, 0f, null, null, 0);
        assertEquals(List.of(bea, krone, krone), gezeichnet, "von aussen und daneben gezeichnet");
    }
}
