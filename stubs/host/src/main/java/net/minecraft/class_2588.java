package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft 1.20.1 (intermediary names): TranslatableTextContent (the server's English only for the disconnect reason the stand-in sends; else the key is the text).
public class class_2588 implements class_7417 {
    private static final Map<String, String> ENGLISH = Map.of("disconnect.endOfStream", "End of stream");

    private final String key;

    public class_2588(String key) {
        this.key = key;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String text() {
        return ENGLISH.getOrDefault(key, key);
    }
}
