/*
 * After each client tick, every item-display passenger of the player is placed at the player's x
 * and z, with y raised by the player's offset from method_5621.
 */
package art.chibi.krone.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_8113;

/**
 * Gegenstandsanzeigen, die auf dem Spieler reiten, ruecken jeden Tick
 * auf seine Reithoehe ueber ihm.
 */
public class ChibiKroneClient implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        ClientTickEvents.END_CLIENT_TICK.register(spiel ->
        {
            // With no player present there is nothing to follow, and returning avoids a null
            // dereference.
            if(spiel.field_1724 == null) return;

            for(class_1297 passagier : spiel.field_1724.method_5685())
            {
                // Only item displays are moved; any other passenger keeps its usual placement.
                if(passagier instanceof class_8113.class_8122)
                {
                    passagier.method_5814(
                            spiel.field_1724.method_23317(),
                            spiel.field_1724.method_23318() + spiel.field_1724.method_5621(),
                            spiel.field_1724.method_23321()
                    );
                }
            }
        });
    }
}
