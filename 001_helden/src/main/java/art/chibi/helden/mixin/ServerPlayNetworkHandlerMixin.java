/*
 * Hooks the start of onDisconnected on class_3244 and passes the handler and the disconnect reason
 * to CombatManager.onDisconnect before the original method continues.
 */
package art.chibi.helden.mixin;

import art.chibi.helden.combat.CombatManager;

import net.minecraft.class_2561;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {
    @Inject(method = "onDisconnected", at = @At("HEAD"))
    private void chibiHelden$combatAusloggen(class_2561 grund, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not declared as class_3244
        // at compile time.
        CombatManager.onDisconnect((class_3244) (Object) this, grund);
    }
}
