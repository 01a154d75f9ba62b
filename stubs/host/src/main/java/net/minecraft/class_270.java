package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): AbstractTeam.
public abstract class class_270 {
    public abstract String method_1197();

    public enum class_272 { field_1443, field_1442, field_1444, field_1446 }
}
