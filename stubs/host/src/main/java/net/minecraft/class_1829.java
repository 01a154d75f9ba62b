package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): SwordItem.
public class class_1829 extends class_1792 {
    private final float damage;

    /**
     * Unlike Minecraft's SwordItem, which extends ToolItem, this stub extends Item directly, so a
     * sword here is no class_1831.
     */
    public class_1829(float damage, class_1792.class_1793 settings) {
        super(settings);
        this.damage = damage;
    }

    @Override
    public float attackDamage() {
        return damage;
    }
}
