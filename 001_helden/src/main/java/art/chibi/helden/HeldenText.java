package art.chibi.helden;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/** Gemeinsamer Textkopf aller Helden-Meldungen. */
public final class HeldenText {

    private HeldenText() {
    }

    /** Der Praefix "[Helden] " - ohne Nachsatz, fuer Stellen die ihn selbst setzen. */
    public static class_5250 praefix() {
        // The trailing space separates the prefix from whatever text callers append to it.
        return class_2561.method_43470("[Helden] ").method_27692(class_124.field_1075);
    }
}
