package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockState: one state per block (no properties are used).
public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26215() {
        return block.settings.air;
    }

    public class_3610 method_26227() {
        return block.settings.fluid == null ? class_3610.EMPTY : new class_3610(block.settings.fluid);
    }

    public boolean method_26212(class_1922 world, class_2338 pos) {
        // World and pos are ignored; Minecraft passes them to the block's solidity predicate.
        return block.settings.solid && block.settings.opaque;
    }

    public boolean method_45474() {
        return block.settings.replaceable;
    }

    public class_3908 method_26196(class_1937 world, class_2338 pos) {
        return block.method_17454(this, world, pos);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(block) + "}";
    }
}
