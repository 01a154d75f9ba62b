package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): FluidState: empty, or the fluid a block holds.
public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null);

    private final String fluid;

    public class_3610(String fluid) {
        this.fluid = fluid;
    }

    public boolean method_15769() {
        return fluid == null;
    }
}
