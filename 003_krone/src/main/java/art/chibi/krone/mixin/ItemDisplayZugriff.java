package art.chibi.krone.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Der Zugriff auf das Gegenstands-Innenleben.
 */
@Mixin(class_8113.class_8122.class)
public interface ItemDisplayZugriff
{
    /** Ihr Gegenstand, der angezeigt wird. */
    @Invoker("setItemStack")
    void chibiKrone$setzeGegenstand(class_1799 gegenstand);
}
