/*
 * When the Backpacked mod is loaded, sends the server's full backpack list to each player as they
 * join, on a custom play-phase channel. register hooks send to the join event only if the mod is
 * present. send builds one buffer holding the list's size followed by each backpack's own
 * serialized form, and sends it under BACKPACKS.
 */
package art.chibi.helden.compat;

import art.chibi.helden.ChibiHelden;

import com.mrcrayfish.backpacked.common.backpack.Backpack;
import com.mrcrayfish.backpacked.common.backpack.BackpackManager;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Schickt die Rucksackliste von Backpacked beim Beitreten in der Play-Phase an den Client.
 */
public final class BackpackBridge {

    /**
     * Channel id chibi-helden:backpacks; the receiving side has to listen on the same identifier
     * and read the count and entries in the order send writes them.
     */
    public static final class_2960 BACKPACKS = new class_2960("chibi-helden", "backpacks");

    private BackpackBridge() {
    }

    public static void register() {
        // Without Backpacked nothing is registered, so send is never called.
        if (!FabricLoader.getInstance().isModLoaded("backpacked")) {
            ChibiHelden.LOGGER.info("[Rucksack] Backpacked nicht vorhanden - Bruecke wird nicht gebraucht");
            return;
        }
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(handler.method_32311()));
        ChibiHelden.LOGGER.info("[Rucksack] Bruecke aktiv - Rucksackliste geht ueber die Play-Phase");
    }

    private static void send(class_3222 player) {
        if (player == null) return;
        try {
            List<Backpack> backpacks = BackpackManager.instance().getBackpacks();

            class_2540 buf = PacketByteBufs.create();
            // The count comes first so the reader knows how many backpack entries follow; an empty
            // list sends just a zero count.
            buf.method_10804(backpacks.size());
            for (Backpack backpack : backpacks) {
                backpack.write(buf);
            }
            ServerPlayNetworking.send(player, BACKPACKS, buf);
            ChibiHelden.LOGGER.info("[Rucksack] {} Rucksaecke an {} geschickt",
                    backpacks.size(), player.method_5477().getString());
        } catch (Exception e) {
            // A failure while reading or writing the list is only logged, so the join goes on
            // without the list.
            ChibiHelden.LOGGER.error("[Rucksack] Liste konnte nicht geschickt werden", e);
        }
    }
}
