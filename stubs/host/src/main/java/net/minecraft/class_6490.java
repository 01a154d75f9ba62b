package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ReadableContainer.
public interface class_6490<T> {
    class_2841<T> method_44350();
}
