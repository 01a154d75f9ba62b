/*
 * This applies the same yo_hooks-only rule as EnchantmentMixin, injected directly into method_8192
 * of three yo_hooks classes. The classes are named as strings so no compile-time dependency on
 * that mod is needed. remap = false keeps the method name exactly as written.
 */
package art.chibi.helden.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ein Mixin fuer die drei Verzauberungsklassen von yo_hooks: sie passen nur
 * auf Gegenstaende aus yo_hooks.
 */
@Mixin(targets = {
        "com.yori3o.yo_hooks.common.enchantment.AgilityEnchantment",
        "com.yori3o.yo_hooks.common.enchantment.GentleTouchEnchantment",
        "com.yori3o.yo_hooks.common.enchantment.LongReachEnchantment"
}, remap = false)
public class HakenVerzauberungMixin {

    // With require = 0, the injection is skipped instead of failing when a target class or method
    // is absent.
    @Inject(method = "method_8192", at = @At("HEAD"), cancellable = true, require = 0)
    private void chibiHelden$nurAufHaken(final class_1799 stack,
                                         final CallbackInfoReturnable<Boolean> cir) {
        class_2960 gegenstand = class_7923.field_41178.method_10221(stack.method_7909());
        // A null item id also counts as foreign and yields false. For yo_hooks items nothing is
        // set, so the class's own check still decides.
        if (gegenstand == null || !"yo_hooks".equals(gegenstand.method_12836())) {
            cir.setReturnValue(false);
        }
    }
}
