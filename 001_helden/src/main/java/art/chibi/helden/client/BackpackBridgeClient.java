/*
 * Client-side receiver for the backpack list the server sends on BackpackBridge.BACKPACKS. The
 * packet holds a count followed by that many Backpack entries, which are decoded and passed as one
 * list to Backpacked's ClientRegistry.
 */
package art.chibi.helden.client;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.compat.BackpackBridge;

import com.mrcrayfish.backpacked.client.ClientRegistry;
import com.mrcrayfish.backpacked.common.backpack.Backpack;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-Teil der Rucksack-Bruecke: nimmt die vom Server gesendete Rucksack-Liste auf und
 * uebergibt sie an Backpacked.
 */
public final class BackpackBridgeClient {
    private BackpackBridgeClient() {}

    public static void register() {
        // When no mod with id "backpacked" is loaded, nothing is registered and this class does
        // nothing.
        if (!FabricLoader.getInstance().isModLoaded("backpacked")) return;
        ClientPlayNetworking.registerGlobalReceiver(BackpackBridge.BACKPACKS,
                (client, handler, buf, sender) -> {
                    // All entries are read in packet order before the hand-off. A count of zero
                    // yields an empty list, and that empty list is still passed on.
                    int anzahl = buf.method_10816();
                    List<Backpack> rucksaecke = new ArrayList<>(anzahl);
                    for (int i = 0; i < anzahl; i++) rucksaecke.add(new Backpack(buf));
                    // The registry update is deferred to client.execute, and any exception it
                    // throws is logged rather than propagated.
                    client.execute(() -> {
                        try {
                            ClientRegistry.instance().updateBackpacks(rucksaecke);
                            ChibiHelden.LOGGER.info("[Rucksack] {} Rucksaecke uebernommen", rucksaecke.size());
                        } catch (Exception e) {
                            ChibiHelden.LOGGER.error("[Rucksack] Liste konnte nicht uebernommen werden", e);
                        }
                    });
                });
    }
}
