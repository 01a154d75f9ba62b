package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): HitResult; a plain one is a miss.
public class class_239 {
    protected final class_243 pos;

    public class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }
}
