package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Item with its Settings. Use on a block is done here for the kinds of items the mods care about.
public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;
    private final class_1814 rarity;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.rarity = settings.rarity;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int method_7882() {
        return maxCount;
    }

    public int method_7841() {
        return maxDamage;
    }

    public boolean method_7846() {
        return maxDamage > 0;
    }

    public class_1814 method_7862() {
        return rarity;
    }

    /** Attack damage added to the bare hand. */
    public float attackDamage() {
        return 0f;
    }

    /** Use on a block after every callback passed: nothing by default. */
    public class_1269 useOnBlock(class_3222 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Use in the air after every callback passed: nothing by default. */
    public class_1271<class_1799> useItem(class_3222 player, class_1268 hand) {
        return class_1271.method_22430(player.method_5998(hand));
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_1814 rarity = class_1814.field_8906;

        public class_1793 method_7889(int count) {
            maxCount = count;
            return this;
        }

        public class_1793 method_7895(int damage) {
            maxDamage = damage;
            maxCount = 1;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
