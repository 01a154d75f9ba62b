/*
 * Defines the grave block. It creates a GrabsteinBlockEntity for its position, uses a
 * plate-and-stone shape, opens that block entity's menu on use, and scatters the stored items when
 * the block is replaced by a different one. The inventory itself lives in the block entity, and
 * this class reaches it only through the world at the block's position.
 */
package art.chibi.helden.graves;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Der Grabstein. Wird beim Tod eines Spielers mit Sachen im Inventar gesetzt.
 *
 *  - Rechts-klick oeffnet den Stein wie eine Truhe.
 *  - Wird er ersetzt oder abgebaut, fallen die Sachen als Items heraus.
 */
public class GrabsteinBlock extends class_2237 {

    /** Eine Bodenplatte mit aufrechtem Stein darauf, kein Wuerfel. */
    private static final class_265 UMRISS = class_259.method_17786(
            class_2248.method_9541(2, 0, 2, 14, 2, 14),
            class_2248.method_9541(4, 2, 6, 12, 12, 9),
            class_2248.method_9541(5, 12, 6, 11, 13, 9));

    public GrabsteinBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GrabsteinBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /**
     * Both shape overrides return UMRISS. That is a 12 by 2 by 12 plate from y 0 to 2, an 8 by 10
     * by 3 stone from 2 to 12, and a 6 by 1 by 3 cap from 12 to 13.
     */
    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        return UMRISS;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        return UMRISS;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                              class_1268 hand, class_3965 hit) {
        // On the client side it answers at once. Only the server asks the state for a menu factory
        // and opens it for the player, and a null factory opens nothing.
        if (world.field_9236) return class_1269.field_5812;
        class_3908 fabrik = state.method_26196(world, pos);
        if (fabrik != null) {
            player.method_17355(fabrik);
        }
        return class_1269.field_21466;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 neuerZustand, boolean moved) {
        // This runs only when the new state belongs to a different block, so changes within the
        // same block keep the contents. The parent call also sits inside this check.
        if (!state.method_27852(neuerZustand.method_26204())) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof GrabsteinBlockEntity grab) {
                class_1264.method_5451(world, pos, grab);
                world.method_8455(pos, this);
            }
            super.method_9536(state, world, pos, neuerZustand, moved);
        }
    }
}
