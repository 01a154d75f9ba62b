/*
 * Checks that a player near a yo_hooks hook takes nothing from the source method_48827 returns,
 * with a longer reach for their own hook than for another player's, and that this protection still
 * holds for a while after the hook is gone. Every check goes through two helpers. haken spawns a
 * hook owned by one player beside another, and faellt applies one point from that source and
 * compares method_6032 before and after.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yori3o.yo_hooks.YoHooks;
import com.yori3o.yo_hooks.common.entity.HookEntity;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kein Fallschaden am yo_hooks-Haken (eigener bis 64, fremder bis 8 Bloecke) und 120 Ticks danach. */
class HakenTest {

    @TempDir
    Path welt;

    /**
     * Puts the hook abstand blocks along x from bei, at bei's y and z, and gives it besitzer's
     * method_5667 as owner. Only one axis changes, so abstand is the exact distance.
     */
    private static HookEntity haken(class_3222 besitzer, class_3222 bei, double abstand) {
        HookEntity haken = YoHooks.HOOK_ENTITY.method_5883(bei.method_37908());
        haken.setOwner(besitzer.method_5667());
        haken.method_5814(bei.method_23317() + abstand, bei.method_23318(), bei.method_23321());
        bei.method_37908().method_8649(haken);
        return haken;
    }

    /**
     * True only when method_6032 drops. A protected player keeps the same value, so the asserts
     * read "not protected" as true.
     */
    private static boolean faellt(class_3222 spieler) {
        float vorher = spieler.method_6032();
        spieler.method_5643(spieler.method_48923().method_48827(), 1f);
        return spieler.method_6032() < vorher;
    }

    @Test
    void keinFallschadenAmHakenUndNoch120TicksDanach() {
        new YoHooks().onInitialize();
        MinecraftServer server = TestServer.starte(welt);
        class_3222 alice = TestServer.trittBei(server, "Alice", false);
        class_3222 bob = TestServer.trittBei(server, "Bob", false);

        HookEntity fremd = haken(bob, alice, 10);
        assertTrue(faellt(alice), "fremder Haken 10 Bloecke weg zaehlt nicht");
        // The same hook moves from 10 blocks to 7 and the result flips, so the reach for another
        // player's hook lies between these two distances.
        fremd.method_5814(alice.method_23317() + 7, alice.method_23318(), alice.method_23321());
        assertFalse(faellt(alice), "fremder Haken in 7 Bloecken");
        fremd.method_31472();

        HookEntity eigen = haken(alice, alice, 60);
        assertFalse(faellt(alice), "eigener Haken in 60 Bloecken");
        TestServer.ticks(server, 4);
        eigen.method_31472();
        // Zuletzt gesehen in einem der letzten 4 Ticks: 116 Ticks spaeter noch geschuetzt, 124 nicht mehr.
        TestServer.ticks(server, 116);
        assertFalse(faellt(alice), "Nachlauf");
        TestServer.ticks(server, 8);
        assertTrue(faellt(alice), "Nachlauf vorbei");
    }
}
