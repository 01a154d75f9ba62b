package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;

// Stand-in for the Fabric API: drawing the HUD.
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
            ls -> (ctx, delta) -> { for (HudRenderCallback l : ls) l.onHudRender(ctx, delta); });

    void onHudRender(class_332 drawContext, float tickDelta);
}
