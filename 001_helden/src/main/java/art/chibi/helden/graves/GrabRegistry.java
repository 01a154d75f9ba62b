/*
 * Registers the grave block and its block-entity type under the same id, chibi-helden:grabstein,
 * and keeps both in static fields for the other classes. The GrabsteinBlockEntity constructor
 * reads GRABSTEIN_ENTITY, so register must run before any grave block entity is created.
 */
package art.chibi.helden.graves;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Block und Block-Entity-Typ des Grabsteins anmelden.
 *
 * Das Grab ist ein Behaelter wie eine Truhe und oeffnet sich wie eine.
 */
public final class GrabRegistry {

    private GrabRegistry() {}

    public static final class_2960 ID = new class_2960("chibi-helden", "grabstein");

    public static class_2248 GRABSTEIN;
    public static class_2591<GrabsteinBlockEntity> GRABSTEIN_ENTITY;

    public static void register() {
        // Repeat calls return here, so each registry receives the id only once.
        if (GRABSTEIN != null) return;

        GRABSTEIN = class_2378.method_10230(class_7923.field_41175, ID,
                new GrabsteinBlock(class_4970.class_2251.method_9637()
                        .method_9629(1.5f, 6.0f)
                        .method_9626(class_2498.field_11544)
                        .method_22488()));

        // The builder ties the type to GRABSTEIN, so the block has to be registered first, as it
        // is on the line above.
        GRABSTEIN_ENTITY = class_2378.method_10230(class_7923.field_41181, ID,
                FabricBlockEntityTypeBuilder.create(GrabsteinBlockEntity::new, GRABSTEIN).build());
    }
}
