package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1311;

import org.junit.jupiter.api.Test;

class MixinTest {

    @Test
    void spawnGrenzenMonsterHalbTiereFuenffach() {
        assertEquals(70 * 50 / 100, class_1311.field_6302.method_6134());
        assertEquals(10 * 500 / 100, class_1311.field_6294.method_6134());
        assertEquals(15, class_1311.field_6303.method_6134());
    }
}
