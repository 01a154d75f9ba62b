package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): AbstractBlock and its Settings.
public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
                                  class_3965 hit) {
        return class_1269.field_5811;
    }

    /** The old state left this position: a block entity that no longer fits goes with it. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (this instanceof class_2343 && !state.method_27852(newState.method_26204())) {
            world.method_8544(pos);
        }
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        return class_259.method_1077();
    }

    /**
     * A full cube for every block here; the game gives an empty collision shape to blocks built
     * without collision.
     */
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        return class_259.method_1077();
    }

    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        return null;
    }

    public static class class_2251 {
        boolean air;
        boolean solid = true;
        boolean opaque = true;
        boolean replaceable;
        String fluid;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        /**
         * Hardness and resistance are dropped; the game stores both in the settings.
         */
        public class_2251 method_9629(float hardness, float resistance) {
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            return this;
        }

        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        class_2251 air() {
            air = true;
            solid = false;
            replaceable = true;
            return this;
        }

        class_2251 passable() {
            solid = false;
            return this;
        }

        class_2251 replaceable() {
            replaceable = true;
            solid = false;
            return this;
        }

        class_2251 liquid(String name) {
            fluid = name;
            return replaceable();
        }
    }
}
