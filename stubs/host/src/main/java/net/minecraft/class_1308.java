/*
 * method_5943 passes its entity data back untouched.
 */
package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): MobEntity.
public class class_1308 extends class_1309 {
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1315 method_5943(class_3218 world, class_1266 difficulty, class_3730 reason, class_1315 entityData,
                                  class_2487 entityNbt) {
        return entityData;
    }
}
