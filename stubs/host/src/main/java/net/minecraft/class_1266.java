package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): LocalDifficulty.
public class class_1266 {
    public final float value;

    public class_1266(float value) {
        this.value = value;
    }
}
