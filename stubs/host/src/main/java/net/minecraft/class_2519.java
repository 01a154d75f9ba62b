package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): NbtString.
public record class_2519(String value) implements class_2520 {
    @Override
    public class_2520 method_10707() {
        return this;
    }
}
