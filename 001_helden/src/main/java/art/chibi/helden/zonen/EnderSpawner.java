package art.chibi.helden.zonen;

import art.chibi.helden.ChibiHelden;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1560;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * Endermen in den Zonen der Art "end".
 *
 * Alle {@link #TAKT} Ticks wird jede solche Zone geprüft: ist ein Spieler in der Nähe
 * und stehen weniger als {@link #MAX_JE_ZONE} markierte Endermen darin, kommt ein
 * neuer dazu. Markierte Endermen außerhalb der Zone samt Rand werden entfernt.
 */
public final class EnderSpawner {

    /** Wie oft geprüft wird (Ticks). */
    private static final int TAKT = 40;

    /** Obergrenze je Zone. */
    private static final int MAX_JE_ZONE = 12;

    /** So nah an der Zonenmitte muss ein Spieler sein, damit versorgt wird. */
    private static final double SPIELER_NAEHE = 96.0;

    /** Rand um die Zone, in dem markierte Endermen noch geduldet werden. */
    private static final double LEINE = 48.0;

    /** Wie viele Stellen je Spawn-Versuch ausprobiert werden. */
    private static final int VERSUCHE = 12;

    /** Markierung an den Mobs, an der sie sich von echten unterscheiden. */
    public static final String TAG = "chibi_end_enderman";

    private EnderSpawner() {}

    private static int zaehler = 0;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(EnderSpawner::tick);
    }

    private static void tick(MinecraftServer server) {
        // One shared counter: all end zones are checked together every 40 ticks, two seconds at 20
        // TPS.
        if (++zaehler < TAKT) return;
        zaehler = 0;

        List<Zone> zonen = ZonenManager.zonen();
        if (zonen.isEmpty()) return;

        for (Zone zone : zonen) {
            // Calling equals on the constant also skips zones whose art is null.
            if (!Zone.ART_END.equals(zone.art)) continue;
            class_3218 world = ZonenManager.weltVon(server, zone);
            if (world == null) continue;
            versorge(world, zone);
        }
    }

    /**
     * Nothing happens unless some player is within 96 blocks of the zone centre.
     */
    private static void versorge(class_3218 world, Zone zone) {
        // Nur versorgen, wenn ein Spieler in der Nähe ist
        if (world.method_18459(
                zone.mitte().method_10263(), zone.mitte().method_10264(), zone.mitte().method_10260(),
                SPIELER_NAEHE, false) == null) return;

        List<class_1560> vorhanden = world.method_18198(class_1299.field_6091,
                wesen -> wesen.method_5752().contains(TAG));
        // Only endermen standing in the zone itself count toward the cap. Those in the 48-block
        // margin of an end zone of this world stay but are not counted; all others go.
        int drinnen = 0;
        for (class_1560 enderman : vorhanden) {
            if (zone.enthaelt(enderman.method_24515())) drinnen++;
            else if (ZonenManager.zonen().stream().noneMatch(z -> Zone.ART_END.equals(z.art)
                    && world.method_27983().method_29177().toString().equals(z.welt)
                    && z.kastenMitRand(LEINE).method_1006(enderman.method_19538()))) enderman.method_31472();
        }
        // At most one enderman is added per check, so filling an empty zone to 12 takes 12 checks,
        // about 24 seconds.
        if (drinnen >= MAX_JE_ZONE) return;

        class_2338 platz = suchePlatz(world, zone);
        if (platz == null) return;

        class_1560 enderman = class_1299.field_6091.method_5883(world);
        if (enderman == null) return;

        enderman.method_5808(
                platz.method_10263() + 0.5, platz.method_10264(), platz.method_10260() + 0.5,
                world.method_8409().method_43057() * 360f, 0f);
        // Tag before adding it to the world, so the next check and raeume find it.
        enderman.method_5780(TAG);
        enderman.method_5943(world, world.method_8404(platz),
                class_3730.field_16467, null, null);
        world.method_8649(enderman);
    }

    /** Irgendwo im Kasten Luft mit festem, trockenem Boden darunter, in einem geladenen Chunk. */
    private static class_2338 suchePlatz(class_3218 world, Zone zone) {
        class_5819 zufall = world.method_8409();
        for (int i = 0; i < VERSUCHE; i++) {
            // Bounds are inclusive, and nextInt needs a positive bound, so x1 <= x2 is required
            // (likewise for y and z).
            int x = zone.x1 + zufall.method_43048(zone.x2 - zone.x1 + 1);
            int y = zone.y1 + zufall.method_43048(zone.y2 - zone.y1 + 1);
            int z = zone.z1 + zufall.method_43048(zone.z2 - zone.z1 + 1);
            class_2338 fuesse = new class_2338(x, y, z);
            // Unloaded chunks are skipped before any block is read. >> 4 gives the chunk
            // coordinate, also for negatives: x = -1 lies in chunk -1.
            if (!world.method_8393(x >> 4, z >> 4)) continue;

            class_2338 boden = fuesse.method_10074();
            class_2680 unten = world.method_8320(boden);
            if (!unten.method_26212(world, boden)) continue;
            // keine Flüssigkeit im Boden
            if (!unten.method_26227().method_15769()) continue;

            // Feet and the two blocks above must be air, which is room for an enderman's height.
            if (!world.method_8320(fuesse).method_26215()) continue;
            if (!world.method_8320(fuesse.method_10084()).method_26215()) continue;
            if (!world.method_8320(fuesse.method_10086(2)).method_26215()) continue;

            // Nicht direkt vor einem Spieler plötzlich hinstellen
            if (world.method_18459(x + 0.5, y, z + 0.5, 8.0, false) != null) continue;

            return fuesse;
        }
        return null;
    }

    /** Alle Zonen-Endermen einer Zone wieder weg. */
    public static int raeume(class_3218 world, Zone zone) {
        List<class_1560> alle = world.method_18023(class_1299.field_6091,
                zone.kastenMitRand(LEINE), wesen -> wesen.method_5752().contains(TAG));
        for (class_1560 enderman : alle) enderman.method_31472();
        if (!alle.isEmpty()) {
            ChibiHelden.LOGGER.info("[End] {} Endermen aus Zone {} entfernt", alle.size(), zone.name);
        }
        // Returns the number removed, 0 when there were none.
        return alle.size();
    }
}
