package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): DrawContext: keeps what is drawn.
public class class_332 {
    private final int width;
    private final int height;
    /** Every draw call: a texture (with place and size), a filled box, or a text. */
    public final List<Drawn> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        // The u, v and texture size are not recorded, so Drawn cannot tell which part of the
        // texture was drawn.
        drawn.add(new Drawn(texture, x, y, w, h, null, 0));
    }

    public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW, int regionH,
                             int texW, int texH) {
        drawn.add(new Drawn(texture, x, y, w, h, null, 0));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Width or height comes out negative when x2 < x1 or y2 < y1, where the game swaps the
        // corners so either order fills the same box.
        drawn.add(new Drawn(null, x1, y1, x2 - x1, y2 - y1, null, color));
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn(null, x, y, renderer.method_1727(text), renderer.field_2000, text, color));
        return x + renderer.method_1727(text);
    }

    public record Drawn(class_2960 texture, int x, int y, int width, int height, String text, int color) {}
}
