package net.minecraft;

import java.util.function.BiFunction;

// Stand-in for Minecraft 1.20.1 (intermediary names): container blocks (chest, barrel, spawner): a block with its block entity; using it opens it like a chest.
public class class_2281 extends class_2237 {
    private final BiFunction<class_2338, class_2680, class_2586> factory;

    public class_2281(class_4970.class_2251 settings, BiFunction<class_2338, class_2680, class_2586> factory) {
        super(settings);
        this.factory = factory;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return factory.apply(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
                                  class_3965 hit) {
        class_3908 factory = state.method_26196(world, pos);
        if (factory == null) return class_1269.field_5811;
        player.method_17355(factory);
        return class_1269.field_21466;
    }
}
