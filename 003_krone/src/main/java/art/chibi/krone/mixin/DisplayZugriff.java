package art.chibi.krone.mixin;

import net.minecraft.class_4590;
import net.minecraft.class_8104;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Der Zugriff auf das Display-Innenleben.
 *
 * Das sind die Vorgaenge in der Mitte der Anzeige: die Verwandlung ihres Blickes,
 * der Zeitpunkt und die Dauer ihrer Verwandlung, und die Helligkeit,
 * mit der sie leuchtet.
 */
@Mixin(class_8113.class)
public interface DisplayZugriff
{
    /** Ihre Verwandlung: wie sie steht, blickt und schwebt. */
    @Invoker("setTransformation")
    void chibiKrone$setzeVerwandlung(class_4590 verwandlung);

    /** Ab welchem Tick ihre Verwandlung greift. */
    @Invoker("setStartInterpolation")
    void chibiKrone$setzeStart(int startTick);

    /** Wie viele Ticks ihre Verwandlung dauert. */
    @Invoker("setInterpolationDuration")
    void chibiKrone$setzeDauer(int ticks);

    /** Ihre Helligkeit. */
    @Invoker("setBrightness")
    void chibiKrone$setzeHelligkeit(class_8104 helligkeit);
}
