package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DamageSources.
public class class_8109 {
    /**
     * Like method_48827, new per call; the game reuses one cached source.
     */
    public class_1282 method_48830() {
        return new class_1282(class_8111.field_42346, null, null);
    }

    public class_1282 method_48827() {
        return new class_1282(class_8111.field_42345, null, null);
    }

    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282(class_8111.field_42338, attacker, attacker);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282(class_8111.field_42337, attacker, attacker);
    }

    public class_1282 method_48814(class_1297 trident, class_1297 owner) {
        return new class_1282(class_8111.field_42320, trident, owner);
    }
}
