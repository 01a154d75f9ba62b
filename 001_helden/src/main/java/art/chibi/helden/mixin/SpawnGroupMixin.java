package art.chibi.helden.mixin;

import net.minecraft.class_1311;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skaliert die Obergrenze zweier Spawngruppen prozentual zur Vanilla-Obergrenze,
 * mindestens aber auf 1.
 */
@Mixin(class_1311.class)
public class SpawnGroupMixin {

    /**
     * The stored base value. It is only read here, so the scaling always starts from it and never
     * from a scaled result.
     */
    @Shadow
    @Final
    private int field_6297;

    /**
     * Only the two groups below get a new return value. Every other group runs the original
     * method.
     */
    @Inject(method = "getCapacity", at = @At("HEAD"), cancellable = true)
    private void chibiHelden$obergrenze(final CallbackInfoReturnable<Integer> cir) {
        class_1311 selbst = (class_1311) (Object) this;
        if (selbst == class_1311.field_6302) {
            // Multiplies first, then divides as integers. With 70: 70 * 50 / 100 = 35, and a base
            // of 1 gives 0, which max raises to 1.
            cir.setReturnValue(Math.max(1, this.field_6297 * ANTEIL_MONSTER / 100));
        } else if (selbst == class_1311.field_6294) {
            // With 10: 10 * 500 / 100 = 50.
            cir.setReturnValue(Math.max(1, this.field_6297 * ANTEIL_TIERE / 100));
        }
    }

    /** Monster: Anteil an der Vanilla-Obergrenze in Prozent. */
    private static final int ANTEIL_MONSTER = 50;

    /** Tiere: Anteil an der Vanilla-Obergrenze in Prozent. */
    private static final int ANTEIL_TIERE = 500;
}
