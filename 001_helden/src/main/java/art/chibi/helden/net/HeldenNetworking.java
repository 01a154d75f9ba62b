package art.chibi.helden.net;

import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.hearts.PartnerManager;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.server.MinecraftServer;

/** Server -> Client: Herzzahl + Partner (UUID und Name). */
public final class HeldenNetworking {

    public static final class_2960 HEARTS = new class_2960("chibi-helden", "hearts");

    private HeldenNetworking() {}

    /** Server-seitig. Teilt beim Join den Partner zu und sendet den aktuellen Stand. */
    public static void register() {
        // The order matters. The partner is assigned first so that sync() can include it, and then
        // the partner is sent the new pairing.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            PartnerManager.assignOnJoin(player);
            sync(player);
            syncPartnerOf(player);
        });
    }

    public static void sync(class_3222 player) {
        if (player == null) {
            return;
        }
        // Packet layout is int hearts, int MAX_HEARTS, boolean hasPartner, then UUID and name only when
        // true. The reader must use the same order.
        UUID partner = PartnerManager.partnerOf(player.method_5667());
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(HeartManager.get(player.method_5667()));
        buf.writeInt(HeartManager.MAX_HEARTS);
        buf.writeBoolean(partner != null);
        if (partner != null) {
            buf.method_10797(partner);
            // The name may be empty when the partner is offline and the profile cache does not
            // know the UUID.
            buf.method_10814(nameOf(player.method_5682(), partner));
        }
        ServerPlayNetworking.send(player, HEARTS, buf);
    }

    /** Sendet dem Partner des Spielers seinen Stand, falls er online ist. */
    public static void syncPartnerOf(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return;
        }
        UUID partnerId = PartnerManager.partnerOf(player.method_5667());
        if (partnerId == null) {
            return;
        }
        // Only online players are found here, so an offline partner is not sent anything.
        class_3222 partner = player.method_5682().method_3760().method_14602(partnerId);
        if (partner != null) {
            sync(partner);
        }
    }

    private static String nameOf(MinecraftServer server, UUID id) {
        if (server == null) {
            return "";
        }
        // The live profile name is used first. Otherwise the user cache is tried, and "" comes
        // back when neither knows the id.
        class_3222 online = server.method_3760().method_14602(id);
        if (online != null) {
            return online.method_7334().getName();
        }
        class_3312 cache = server.method_3793();
        if (cache == null) {
            return "";
        }
        return cache.method_14512(id).map(GameProfile::getName).orElse("");
    }
}
