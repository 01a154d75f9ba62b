package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_634;

// Stand-in for the Fabric API: the client leaving its server.
public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            ls -> (h, client) -> { for (Disconnect l : ls) l.onPlayDisconnect(h, client); });

    private ClientPlayConnectionEvents() {}

    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
