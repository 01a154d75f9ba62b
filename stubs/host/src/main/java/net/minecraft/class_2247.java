package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockStateArgument.
public class class_2247 {
    private final class_2680 state;

    public class_2247(class_2680 state) {
        this.state = state;
    }

    public class_2680 method_9494() {
        return state;
    }
}
