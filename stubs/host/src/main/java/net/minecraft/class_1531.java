/*
 * Saves only Marker, where the game also saves pose, equipment and more.
 */
package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ArmorStandEntity; a marker has no hitbox.
public class class_1531 extends class_1309 {
    private boolean marker;

    public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6912() {
        return marker;
    }

    @Override
    public class_238 method_5829() {
        return marker ? new class_238(method_23317(), method_23318(), method_23321(), method_23317(), method_23318(), method_23321())
                : super.method_5829();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10556("Marker", marker);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        marker = nbt.method_10577("Marker");
    }
}
