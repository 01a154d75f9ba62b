/*
 * Holds a grave's items as 54 stacks in inhalt. The list is reached through the parent's container
 * getter and setter, saved to and read from nbt, and shown in a menu built over this block entity.
 * GraveManager fills the slots after placing the block and then gives it a custom name.
 */
package art.chibi.helden.graves;

import net.minecraft.class_1262;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2680;

/**
 * 54 Plaetze - auf den ersten Blick wie eine Doppeltruhe.
 */
public class GrabsteinBlockEntity extends class_2621 {

    /** 54 Plaetze, wie eine Doppeltruhe. */
    public static final int PLAETZE = 54;

    private class_2371<class_1799> inhalt = class_2371.method_10213(PLAETZE, class_1799.field_8037);

    public GrabsteinBlockEntity(class_2338 pos, class_2680 state) {
        super(GrabRegistry.GRABSTEIN_ENTITY, pos, state);
    }

    @Override
    public int method_5439() {
        return PLAETZE;
    }

    @Override
    protected class_2371<class_1799> method_11282() {
        return inhalt;
    }

    @Override
    protected void method_11281(class_2371<class_1799> liste) {
        inhalt = liste;
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43470("Grab");
    }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return class_1707.method_19247(syncId, playerInventory, this);
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (!method_11286(nbt)) {
            // The stacks are written only when method_11286 returns false, and reading mirrors
            // this with method_11283.
            class_1262.method_5426(nbt, inhalt);
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // The list is rebuilt with method_5439() empty stacks before reading, so any slot missing
        // from nbt comes back empty instead of keeping an old stack.
        inhalt = class_2371.method_10213(method_5439(), class_1799.field_8037);
        if (!method_11283(nbt)) {
            class_1262.method_5429(nbt, inhalt);
        }
    }
}
