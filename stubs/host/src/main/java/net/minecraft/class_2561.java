package net.minecraft;

import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): Text.
public interface class_2561 {
    class_7417 method_10851();

    class_2583 method_10866();

    List<class_2561> method_10855();

    default String getString() {
        StringBuilder sb = new StringBuilder(method_10851().text());
        for (class_2561 s : method_10855()) sb.append(s.getString());
        return sb.toString();
    }

    static class_5250 method_43470(String text) {
        return new class_5250(() -> text);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key));
    }
}
