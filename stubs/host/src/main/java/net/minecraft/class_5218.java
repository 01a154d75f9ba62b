package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): WorldSavePath.
public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218(".");

    private final String path;

    private class_5218(String path) {
        this.path = path;
    }

    public String method_27423() {
        return path;
    }
}
