package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): TextContent.
public interface class_7417 {
    String text();
}
