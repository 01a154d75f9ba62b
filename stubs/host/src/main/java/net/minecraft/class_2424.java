package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): NetherPortal (the area helper): createPortal fills a 2 x 3 frame above the fire with portal blocks.
public class class_2424 {
    private final class_1937 world;
    private final class_2338 lowerCorner;

    public class_2424(class_1937 world, class_2338 lowerCorner) {
        this.world = world;
        this.lowerCorner = lowerCorner;
    }

    public void method_10363() {
        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 0; dy < 3; dy++) {
                world.method_8652(lowerCorner.method_10069(dx, dy, 0), class_2246.field_10316.method_9564(), 18);
            }
        }
    }
}
