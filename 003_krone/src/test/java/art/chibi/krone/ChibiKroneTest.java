/*
 * Runs onInitialize, then looks up chibi-krone:krone in class_7923.field_41178 and checks that it
 * is KroneRegistry.KRONE, that its method_7882 gives 1 and that its method_7862 gives
 * class_1814.field_8904.
 */
package art.chibi.krone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ChibiKroneTest {

    @Test
    void kroneIstEinEpischerEinzelstapel() {
        new ChibiKrone().onInitialize();
        class_1792 krone = class_7923.field_41178.method_10223(new class_2960("chibi-krone", "krone"));
        assertEquals(KroneRegistry.KRONE, krone);
        assertEquals(1, krone.method_7882());
        assertEquals(class_1814.field_8904, krone.method_7862());
    }
}
