package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Style: colour, bold, italic.
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final class_124 color;
    private final Boolean bold;
    private final Boolean italic;

    private class_2583(class_124 color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 method_27706(class_124 f) {
        if (f == class_124.field_1067) return method_10982(true);
        if (f == class_124.field_1056) return method_10978(true);
        return f.method_543() ? method_10977(f) : this;
    }

    public class_124 getColor() {
        return color;
    }

    public boolean method_10984() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean method_10966() {
        return Boolean.TRUE.equals(italic);
    }
}
