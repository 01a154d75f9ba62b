package eu.pb4.graves.grave;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

// Stand-in for the mod Universal Graves (only what the Chibi mods call): a grave: its owner, place and the items with the mask that added each.
public class Grave {
    private final UUID owner;
    private final class_2960 world;
    private final class_2338 pos;
    private final List<Entry> items = new ArrayList<>();

    public Grave(UUID owner, class_2960 world, class_2338 pos) {
        this.owner = owner;
        this.world = world;
        this.pos = pos;
    }

    public record Entry(class_1799 stack, GraveInventoryMask mask, int slot) {}

    public void add(class_1799 stack, GraveInventoryMask mask, int slot) {
        items.add(new Entry(stack, mask, slot));
    }

    public List<Entry> getItems() {
        return items;
    }

    public class_2960 getWorld() {
        return world;
    }

    public class_2338 getPos() {
        return pos;
    }

    public boolean canTakeFrom(class_3222 player) {
        return player.method_5667().equals(owner) || player.method_5687(2);
    }

    /** Every item goes back through its mask; what the mask takes leaves the grave. */
    public void quickEquip(class_3222 player) {
        items.removeIf(e -> e.mask().moveToPlayerExactly(player, e.stack(), e.slot(), null));
    }
}
