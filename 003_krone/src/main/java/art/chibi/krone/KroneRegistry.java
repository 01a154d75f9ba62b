/*
 * Registers the crown item in the item registry under the mod's id and the path krone, with its
 * item settings. Until register runs, KRONE stays null.
 */
package art.chibi.krone;

import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class KroneRegistry {

    private KroneRegistry() {}

    public static final class_2960 ID = new class_2960(ChibiKrone.MOD_ID, "krone");
    public static class_1792 KRONE;

    public static void register() {
        // Later calls return here, so the item is never registered twice.
        if (KRONE != null) return;

        KRONE = class_2378.method_10230(class_7923.field_41178, ID,
                new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    }
}
