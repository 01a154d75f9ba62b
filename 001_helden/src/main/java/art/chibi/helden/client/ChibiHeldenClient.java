/*
 * Client initializer that keeps the server-reported hero state in static fields, which HeartHud
 * reads. A packet on Lizenz.WILLKOMMEN sets aktiv and triggers the mod report, a HEARTS packet
 * updates the hearts and partner fields, and a disconnect restores every field to its default.
 * Packet contents are read inside the receiver, and the statics are written only inside
 * client.execute.
 */
package art.chibi.helden.client;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.lizenz.Lizenz;
import art.chibi.helden.net.HeldenNetworking;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class ChibiHeldenClient implements ClientModInitializer {
    /** Nur wenn der Helden-Server das bestaetigt, passiert sichtbar etwas. */
    public static boolean aktiv = false;
    /** aktuelle Herzen, serverseitig gemeldet */
    public static int hearts = 3;
    public static int maxHearts = 3;
    public static UUID partner;
    public static String partnerName = "";

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(Lizenz.WILLKOMMEN, (client, handler, buf, sender) -> client.execute(() -> {
            // aktiv stays false until this packet arrives, so HeartHud draws nothing on a server
            // that never sends it.
            aktiv = true;
            // Mods erst melden, wenn der Helden-Server erkannt ist
            ModGuardClient.meldeMods();
            ChibiHelden.LOGGER.info("[Helden] Helden-Server erkannt - Mod ist aktiv");
        }));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            aktiv = false;
            // These are the same values as the field initializers, so the next server starts from
            // 3 of 3 hearts and no partner.
            hearts = 3;
            maxHearts = 3;
            partner = null;
            partnerName = "";
        });

        // Herzen und Partner aktualisieren
        ClientPlayNetworking.registerGlobalReceiver(HeldenNetworking.HEARTS, (client, handler, buf, sender) -> {
            int h = buf.readInt();
            int max = buf.readInt();
            boolean hatPartner = buf.readBoolean();
            // The UUID and the name are read only when the flag is true. Otherwise partner becomes
            // null and the name empty, which HeartHud shows as a question mark at zero hearts.
            UUID p = hatPartner ? buf.method_10790() : null;
            String pName = hatPartner ? buf.method_19772() : "";
            client.execute(() -> {
                hearts = h;
                maxHearts = max;
                partner = p;
                partnerName = pName;
                ChibiHelden.LOGGER.info("[Helden] Herzen {}/{}, Partner {} ({})", h, max, pName, p);
            });
        });
        BackpackBridgeClient.register();
        HudRenderCallback.EVENT.register(HeartHud::render);

        ChibiHelden.LOGGER.info("[Helden] Client-Teil gestartet, wartet auf den Helden-Server");
    }
}
