/*
 * Each type keeps a factory, spawn group and fixed size and is registered under its id when the
 * class loads. Names are built from the registry id as entity.namespace.path.
 */
package net.minecraft;

import java.util.function.BiFunction;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntityType: factory, spawn group and size.
public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> field_6097 = reg("player", null, class_1311.field_17715, 0.6f, 1.8f);
    public static final class_1299<class_1531> field_6131 = reg("armor_stand", class_1531::new, class_1311.field_17715, 0.5f, 1.975f);
    public static final class_1299<class_1542> field_6052 = reg("item", class_1542::new, class_1311.field_17715, 0.25f, 0.25f);
    public static final class_1299<class_1560> field_6091 = reg("enderman", class_1560::new, class_1311.field_6302, 0.6f, 2.9f);
    public static final class_1299<class_1548> field_6046 = reg("creeper", class_1548::new, class_1311.field_6302, 0.6f, 1.7f);
    /**
     * Zombie, skeleton, spider and cow build plain class_1308 objects here, where the game builds
     * their own classes.
     */
    public static final class_1299<class_1308> field_6051 = reg("zombie", class_1308::new, class_1311.field_6302, 0.6f, 1.95f);
    public static final class_1299<class_1308> field_6137 = reg("skeleton", class_1308::new, class_1311.field_6302, 0.6f, 1.99f);
    public static final class_1299<class_1308> field_6079 = reg("spider", class_1308::new, class_1311.field_6302, 1.4f, 0.9f);
    public static final class_1299<class_1308> field_6085 = reg("cow", class_1308::new, class_1311.field_6294, 0.9f, 1.4f);
    public static final class_1299<class_1646> field_6077 = reg("villager", class_1646::new, class_1311.field_17715, 0.6f, 1.95f);
    public static final class_1299<class_1641> field_6054 = reg("zombie_villager", class_1641::new, class_1311.field_6302, 0.6f, 1.95f);
    public static final class_1299<class_3989> field_17713 = reg("wandering_trader", class_3989::new, class_1311.field_6294, 0.6f, 1.95f);
    public static final class_1299<class_3986> field_17714 = reg("trader_llama", class_3986::new, class_1311.field_6294, 0.9f, 1.87f);
    public static final class_1299<class_1684> field_6082 = reg("ender_pearl", class_1684::new, class_1311.field_17715, 0.25f, 0.25f);
    public static final class_1299<class_1685> field_6127 = reg("trident", class_1685::new, class_1311.field_17715, 0.5f, 0.5f);
    public static final class_1299<class_1541> field_6063 = reg("tnt", class_1541::new, class_1311.field_17715, 0.98f, 0.98f);
    public static final class_1299<class_1701> field_6053 = reg("tnt_minecart", class_1701::new, class_1311.field_17715, 0.98f, 0.7f);
    public static final class_1299<class_1690> field_6121 = reg("boat", class_1690::new, class_1311.field_17715, 1.375f, 0.5625f);
    public static final class_1299<class_7248> field_38096 = reg("chest_boat", class_7248::new, class_1311.field_17715, 1.375f, 0.5625f);
    public static final class_1299<class_8113.class_8122> field_42456 = reg("item_display", class_8113.class_8122::new, class_1311.field_17715, 0f, 0f);

    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final class_1311 group;
    private final float width;
    private final float height;

    public class_1299(BiFunction<class_1299<T>, class_1937, T> factory, class_1311 group, float width, float height) {
        this.factory = factory;
        this.group = group;
        this.width = width;
        this.height = height;
    }

    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }

    public class_1311 method_5891() {
        return group;
    }

    public float method_17685() {
        return width;
    }

    public float method_17686() {
        return height;
    }

    public class_2561 method_5897() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    public static <T extends class_1297> class_1299<T> reg(String id, BiFunction<class_1299<T>, class_1937, T> factory,
                                                         class_1311 group, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960(id), new class_1299<>(factory, group, width, height));
    }
}
