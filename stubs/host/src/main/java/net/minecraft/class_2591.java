package net.minecraft;

import java.util.Set;
import java.util.function.BiFunction;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockEntityType.
public class class_2591<T extends class_2586> {
    /**
     * Only these three types are registered in this stub; the game registers a type for every
     * block entity.
     */
    public static final class_2591<class_2595> field_11914 = reg("chest", class_2595::new, class_2246.field_10034);
    public static final class_2591<class_3719> field_16411 = reg("barrel", class_3719::new, class_2246.field_16328);
    public static final class_2591<class_2636> field_11889 = reg("mob_spawner", class_2636::new, class_2246.field_10260);

    private final BiFunction<class_2338, class_2680, ? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(BiFunction<class_2338, class_2680, ? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T method_11032(class_2338 pos, class_2680 state) {
        return factory.apply(pos, state);
    }

    public boolean method_20526(class_2680 state) {
        return blocks.contains(state.method_26204());
    }

    private static <T extends class_2586> class_2591<T> reg(String name, BiFunction<class_2338, class_2680, T> factory,
                                                           class_2248 block) {
        return class_2378.method_10230(class_7923.field_41181, new class_2960(name), new class_2591<>(factory, Set.of(block)));
    }
}
