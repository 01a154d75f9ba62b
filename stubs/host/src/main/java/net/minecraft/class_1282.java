/*
 * The name is the key's path, where the game uses the damage type's message id.
 */
package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DamageSource: its type, the direct source and the attacker.
public class class_1282 {
    private final class_5321<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public class_1297 method_5526() {
        return source;
    }

    public boolean method_49708(class_5321<class_8110> key) {
        return type.equals(key);
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return tag.members().contains(type);
    }

    public String method_5525() {
        return type.method_29177().method_12832();
    }
}
