/*
 * At the start of isAcceptableItem, any enchantment registered in the yo_hooks namespace answers
 * false for a stack whose item id lies outside that namespace. All other enchantments, and
 * yo_hooks enchantments on yo_hooks items, fall through to the original check.
 */
package art.chibi.helden.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Verzauberungen aus yo_hooks passen nur auf Gegenstaende aus yo_hooks.
 */
@Mixin(class_1887.class)
public class EnchantmentMixin {
    private static final String HAKEN_MOD = "yo_hooks";

    @Inject(method = "isAcceptableItem", at = @At("HEAD"), cancellable = true, require = 0)
    private void chibiHelden$nurAufHaken(final class_1799 stack,
                                         final CallbackInfoReturnable<Boolean> cir) {
        class_1887 selbst = (class_1887) (Object) this;
        class_2960 verzauberung = class_7923.field_41176.method_10221(selbst);
        // Returning without setting a value lets the original method run unchanged.
        if (verzauberung == null || !HAKEN_MOD.equals(verzauberung.method_12836())) {
            return;
        }
        class_2960 gegenstand = class_7923.field_41178.method_10221(stack.method_7909());
        if (gegenstand == null || !HAKEN_MOD.equals(gegenstand.method_12836())) {
            // Setting a value on the cancellable callback ends isAcceptableItem immediately with
            // false.
            cir.setReturnValue(false);
        }
    }
}
