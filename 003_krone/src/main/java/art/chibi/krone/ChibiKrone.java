/*
 * Mod entry point that registers the crown item first and then the hooks that show it, and logs
 * one load message; KroneAnzeige needs KRONE to exist before its hooks create crown stacks.
 */
package art.chibi.krone;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChibiKrone implements ModInitializer {

    public static final String MOD_ID = "chibi-krone";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * A new text is built on each call, so appending to the returned prefix never changes another
     * caller's copy.
     */
    public static class_5250 praefix() {
        return class_2561.method_43470("[Helden] ").method_27692(class_124.field_1075);
    }

    @Override
    public void onInitialize() {
        KroneRegistry.register();
        KroneAnzeige.register();
        LOGGER.info("[Krone] geladen");
    }
}
