package art.chibi.helden.mixin;

import net.minecraft.class_3215;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Ersetzt das Tick-Intervall 400 in {@code tickChunks} durch 40, damit Tiere
 * oefter nachgespawnt werden.
 */
@Mixin(class_3215.class)
public class ServerChunkManagerMixin {

    /**
     * Every long constant 400 in tickChunks becomes 40, so that step runs ten times as often.
     */
    @ModifyConstant(method = "tickChunks", constant = @Constant(longValue = 400), require = 0)
    private long chibiHelden$oefterTiere(final long vanilla) {
        return 40L;
    }
}
