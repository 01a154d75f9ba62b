/*
 * On AFTER_DEATH of a class_3222, each registered mask, in registration order, adds items to a new
 * Grave, which is kept only when something was added.
 */
package eu.pb4.graves;

import eu.pb4.graves.config.Config;
import eu.pb4.graves.grave.Grave;
import eu.pb4.graves.grave.GraveInventoryMask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

// Stand-in for the mod Universal Graves (only what the Chibi mods call): the mod: at a player's death a grave holds what the registered masks add.
public class GravesApi implements ModInitializer {
    private static final Config CONFIG = new Config();
    private static final Map<class_2960, GraveInventoryMask> MASKS = new LinkedHashMap<>();
    private static final List<Grave> GRAVES = new ArrayList<>();

    @Override
    public void onInitialize() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) createGrave(player);
        });
    }

    public static void registerInventoryMask(class_2960 id, GraveInventoryMask mask) {
        MASKS.put(id, mask);
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static Optional<Grave> getGraveAt(class_2960 world, class_2338 pos) {
        return GRAVES.stream().filter(g -> g.getWorld().equals(world) && g.getPos().equals(pos)).findFirst();
    }

    public static List<Grave> getGraves() {
        return GRAVES;
    }

    private static void createGrave(class_3222 player) {
        Grave grave = new Grave(player.method_5667(), player.method_37908().method_27983().method_29177(), player.method_24515());
        for (GraveInventoryMask mask : MASKS.values()) {
            mask.addToGrave(player, (stack, slot) -> grave.add(stack, mask, slot));
        }
        if (!grave.getItems().isEmpty()) GRAVES.add(grave);
    }
}
