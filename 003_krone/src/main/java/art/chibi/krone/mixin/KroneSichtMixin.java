package art.chibi.krone.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_8113;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Der Blick der Puppe auf ihre eigene Krone.
 *
 * In der Ich-Perspektive wird eine Gegenstandsanzeige, die dicht ueber dem
 * eigenen Kopf schwebt, nicht gezeichnet.
 */
@Mixin(class_898.class)
public class KroneSichtMixin
{
    /** Waagrechter Radius um den Spieler, in dem die Anzeige verborgen wird. */
    private static final double UMKREIS = 0.75;

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true,
            require = 0       // Findet sich das Ziel in einer anderen Fassung nicht, entfaellt die Injektion nur.
    )
    private void chibiKrone$eigeneKroneVerbergen(
            class_1297 entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrizen, class_4597 vertexConsumers, int helligkeit, CallbackInfo rückruf
    )
    {
        // Every other entity renders unchanged.
        if(! (entity instanceof class_8113.class_8122)) return;

        class_310 spiel = class_310.method_1551();
        // Hiding applies only with a player present and the method_31034 check true; otherwise
        // rendering proceeds.
        if(spiel.field_1724 == null || spiel.field_1690.method_31044().method_31034() == false) return;

        // Squared distances skip the root: 0.75 squared is 0.5625, so dx 0.5 and dz 0.5 give 0.5,
        // inside. dy must lie strictly between 1.0 and 3.5.
        double dx = entity.method_23317() - spiel.field_1724.method_23317();
        double dz = entity.method_23321() - spiel.field_1724.method_23321();
        double dy = entity.method_23318() - spiel.field_1724.method_23318();

        // Innen ueber dem Kopf, nah am Stamm.
        if(dx * dx + dz * dz < UMKREIS * UMKREIS && dy > 1.0 && dy < 3.5)
        {
                // Cancelling at HEAD skips this entity's whole render call.
                rückruf.cancel();
        }
    }
}
