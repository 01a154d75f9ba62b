package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Blocks (only those the mods and the flat terrain use).
public final class class_2246 {
    /**
     * Each block gets bare settings plus at most one flag, so the hardness, sounds and map colours
     * the game sets for each block are not set here.
     */
    public static final class_2248 field_10124 = reg("air", settings().air());
    public static final class_2248 field_10543 = reg("cave_air", settings().air());
    public static final class_2248 field_10340 = reg("stone", settings());
    public static final class_2248 field_28888 = reg("deepslate", settings());
    public static final class_2248 field_10115 = reg("andesite", settings());
    public static final class_2248 field_10508 = reg("diorite", settings());
    public static final class_2248 field_10474 = reg("granite", settings());
    public static final class_2248 field_27165 = reg("tuff", settings());
    public static final class_2248 field_9987 = reg("bedrock", settings());
    public static final class_2248 field_10566 = reg("dirt", settings());
    public static final class_2248 field_10219 = reg("grass_block", settings());
    public static final class_2248 field_10212 = reg("iron_ore", settings());
    public static final class_2248 field_29027 = reg("deepslate_iron_ore", settings());
    public static final class_2248 field_10571 = reg("gold_ore", settings());
    public static final class_2248 field_29026 = reg("deepslate_gold_ore", settings());
    public static final class_2248 field_10090 = reg("lapis_ore", settings());
    public static final class_2248 field_29028 = reg("deepslate_lapis_ore", settings());
    public static final class_2248 field_10442 = reg("diamond_ore", settings());
    public static final class_2248 field_29029 = reg("deepslate_diamond_ore", settings());
    public static final class_2248 field_9989 = reg("mossy_cobblestone", settings());
    public static final class_2248 field_10445 = reg("cobblestone", settings());
    public static final class_2248 field_10540 = reg("obsidian", settings());
    public static final class_2248 field_10343 = reg("cobweb", settings().passable());
    public static final class_2248 field_10375 = reg("tnt", settings());
    public static final class_2248 field_10036 = reg("fire", settings().replaceable());
    public static final class_2248 field_10164 = reg("lava", settings().liquid("lava"));
    public static final class_2248 field_10382 = reg("water", settings().liquid("water"));
    public static final class_2248 field_10316 = reg("nether_portal", settings().passable());
    /**
     * Spawner, chest and barrel share one container block class, but the game's chest also joins
     * into double chests and does not open under a solid block.
     */
    public static final class_2248 field_10260 = reg("spawner", new class_2281(settings().method_22488(), class_2636::new));
    public static final class_2248 field_10034 = reg("chest", new class_2281(settings().method_22488(), class_2595::new));
    public static final class_2248 field_16328 = reg("barrel", new class_2281(settings(), class_3719::new));

    private class_2246() {}

    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    private static class_2248 reg(String name, class_4970.class_2251 settings) {
        return reg(name, new class_2248(settings));
    }

    private static class_2248 reg(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960(name), block);
    }
}
