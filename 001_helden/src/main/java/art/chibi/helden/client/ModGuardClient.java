package art.chibi.helden.client;

import art.chibi.helden.guard.ModGuard;

import java.util.Collection;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2540;

/**
 * Client-Teil der Wache: meldet dem Helden-Server die Ids aller geladenen Mods.
 */
public final class ModGuardClient {

    private ModGuardClient() {}

    /** Erst die Anzahl als VarInt, dann je Mod ihre Id - so liest ModGuard das Paket. */
    public static void meldeMods() {
        Collection<ModContainer> mods = FabricLoader.getInstance().getAllMods();
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(mods.size());
        for (ModContainer mod : mods) {
            buf.method_10814(mod.getMetadata().getId());
        }
        ClientPlayNetworking.send(ModGuard.MODLIST, buf);
    }
}
