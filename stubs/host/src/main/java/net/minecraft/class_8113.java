package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DisplayEntity and its ItemDisplay; the setters are private, as in the game.
public abstract class class_8113 extends class_1297 {
    private class_4590 transformation;
    private int startInterpolation;
    private int interpolationDuration;
    private class_8104 brightness;

    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Stored in plain fields here; the game writes these through the entity's data tracker, which
     * syncs them to clients.
     */
    private void method_48817(class_4590 transformation) {
        this.transformation = transformation;
    }

    private void method_48825(int start) {
        this.startInterpolation = start;
    }

    private void method_48833(int duration) {
        this.interpolationDuration = duration;
    }

    private void method_48824(class_8104 brightness) {
        this.brightness = brightness;
    }

    public class_4590 transformation() {
        return transformation;
    }

    public int startInterpolation() {
        return startInterpolation;
    }

    public int interpolationDuration() {
        return interpolationDuration;
    }

    public class_8104 brightness() {
        return brightness;
    }

    public static class class_8122 extends class_8113 {
        private class_1799 itemStack = class_1799.field_8037;

        public class_8122(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        private void method_48847(class_1799 stack) {
            this.itemStack = stack;
        }

        public class_1799 itemStack() {
            return itemStack;
        }
    }
}
