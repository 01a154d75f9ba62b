package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

// Stand-in for the Fabric API: an entity loaded into a server world.
public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (entity, world) -> { for (Load l : ls) l.onLoad(entity, world); });

    private ServerEntityEvents() {}

    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }
}
