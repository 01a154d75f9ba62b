package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): TranslatableTextContent (no translations: the key is the text).
public class class_2588 implements class_7417 {
    private final String key;

    public class_2588(String key) {
        this.key = key;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String text() {
        return key;
    }
}
