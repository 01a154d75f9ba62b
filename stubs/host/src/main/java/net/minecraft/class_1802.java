package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Items (those the mods and the stand-in use). Armour stand, fire and lava do their part on use.
public final class class_1802 {
    public static final class_1792 field_8162 = reg("air", plain());
    public static final class_1792 field_8547 = reg("trident", new class_1792(plain().method_7895(250)));
    public static final class_1792 field_8694 = reg("armor_stand", new class_1792(plain().method_7889(16)) {
        @Override
        public class_1269 useOnBlock(class_3222 player, class_1268 hand, class_3965 hit) {
            // There is no check of the clicked face or of room for the stand, both of which
            // Minecraft makes before spawning it.
            class_2338 pos = hit.method_17777().method_10093(hit.method_17780());
            class_1531 stand = class_1299.field_6131.method_5883(player.method_37908());
            stand.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
            player.method_37908().method_8649(stand);
            player.method_5998(hand).method_7934(1);
            return class_1269.field_5812;
        }
    });
    public static final class_1792 field_8884 = reg("flint_and_steel", new Feuer(plain().method_7895(64)));
    public static final class_1792 field_8814 = reg("fire_charge", new Feuer(plain()));
    public static final class_1792 field_8367 = reg("enchanted_golden_apple", new class_1792(plain().method_7894(class_1814.field_8904)));
    public static final class_1792 field_8786 = reg("cobweb", new class_1747(class_2246.field_10343, plain()));
    public static final class_1792 field_8825 = reg("golden_axe", new class_1831(plain().method_7895(32)));
    public static final class_1792 field_8187 = reg("lava_bucket", new class_1792(plain().method_7889(1)) {
        @Override
        public class_1271<class_1799> useItem(class_3222 player, class_1268 hand) {
            // The lava bucket stays as it is, while Minecraft turns it into an empty bucket
            // outside creative mode.
            if (!(player.method_5745(5.0D, 0.0F, false) instanceof class_3965 hit)) {
                return class_1271.method_22430(player.method_5998(hand));
            }
            player.method_37908().method_8501(hit.method_17777().method_10093(hit.method_17780()), class_2246.field_10164.method_9564());
            return class_1271.method_22427(player.method_5998(hand));
        }
    });
    public static final class_1792 field_8626 = reg("tnt", new class_1747(class_2246.field_10375, plain()));
    public static final class_1792 field_8069 = reg("tnt_minecart", new class_1792(plain().method_7889(1)));
    public static final class_1792 field_8802 = reg("diamond_sword", new class_1829(6, plain().method_7895(1561)));
    public static final class_1792 field_22022 = reg("netherite_sword", new class_1829(7, plain().method_7895(2031)));
    public static final class_1792 field_8620 = reg("iron_ingot", plain());
    public static final class_1792 field_8695 = reg("gold_ingot", plain());
    public static final class_1792 field_8229 = reg("bread", plain());
    public static final class_1792 field_8606 = reg("bone", plain());
    public static final class_1792 field_8054 = reg("gunpowder", plain());
    public static final class_1792 field_8725 = reg("redstone", plain());
    public static final class_1792 field_8477 = reg("diamond", plain());
    public static final class_1792 field_8175 = reg("saddle", new class_1792(plain().method_7889(1)));
    public static final class_1792 field_8529 = reg("book", plain());
    public static final class_1792 field_8533 = reg("oak_boat", new class_1792(plain().method_7889(1)));
    public static final class_1792 field_38216 = reg("oak_chest_boat", new class_1792(plain().method_7889(1)));
    public static final class_1792 field_20391 = reg("stone", new class_1747(class_2246.field_10340, plain()));
    public static final class_1792 field_8281 = reg("obsidian", new class_1747(class_2246.field_10540, plain()));
    public static final class_1792 field_8106 = reg("chest", new class_1747(class_2246.field_10034, plain()));
    /**
     * Common rarity here; Minecraft marks the totem uncommon.
     */
    public static final class_1792 field_8288 = reg("totem_of_undying", new class_1792(plain().method_7889(1)));

    private class_1802() {}

    private static class_1792.class_1793 plain() {
        return new class_1792.class_1793();
    }

    private static class_1792 reg(String name, class_1792.class_1793 settings) {
        return reg(name, new class_1792(settings));
    }

    private static class_1792 reg(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(name), item);
    }

    /** Flint and steel, fire charge: fire beside the block; fire on obsidian tries a nether portal. */
    private static final class Feuer extends class_1792 {
        Feuer(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override
        public class_1269 useOnBlock(class_3222 player, class_1268 hand, class_3965 hit) {
            class_1937 world = player.method_37908();
            class_2338 pos = hit.method_17777().method_10093(hit.method_17780());
            if (!world.method_8320(pos).method_26215()) return class_1269.field_5814;
            world.method_8501(pos, class_2246.field_10036.method_9564());
            if (world.method_8320(hit.method_17777()).method_27852(class_2246.field_10540)) {
                new class_2424(world, pos).method_10363();
            }
            return class_1269.field_5812;
        }
    }
}
