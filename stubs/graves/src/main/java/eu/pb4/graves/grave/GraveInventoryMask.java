package eu.pb4.graves.grave;

import net.minecraft.class_1799;
import net.minecraft.class_2520;
import net.minecraft.class_3222;

// Stand-in for the mod Universal Graves (only what the Chibi mods call): a mask adds items of a dying player to his grave and puts them back.
public interface GraveInventoryMask {
    void addToGrave(class_3222 player, ItemConsumer consumer);

    boolean moveToPlayerExactly(class_3222 player, class_1799 stack, int slot, class_2520 data);

    boolean moveToPlayerClosest(class_3222 player, class_1799 stack, int slot, class_2520 data);

    interface ItemConsumer {
        void addItem(class_1799 stack, int slot);
    }
}
