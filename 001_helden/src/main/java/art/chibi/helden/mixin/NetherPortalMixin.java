/*
 * Cancels every call to createPortal on class_2424 at its start, so that method's body never runs.
 */
package art.chibi.helden.mixin;

import net.minecraft.class_2424;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// keine neuen nether portale
@Mixin(class_2424.class)
public abstract class NetherPortalMixin {
    @Inject(method = "createPortal", at = @At("HEAD"), cancellable = true)
    private void chibiHelden$keinPortal(CallbackInfo ci) {
        // ci.cancel() needs cancellable = true; without it Mixin rejects the cancel.
        ci.cancel();
    }
}
