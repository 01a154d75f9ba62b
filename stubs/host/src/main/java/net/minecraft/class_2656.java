package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerAbilitiesS2CPacket.
public record class_2656(float flySpeed, boolean flying, boolean allowFlying) implements class_2596 {
    public class_2656(class_1656 a) {
        this(a.method_7252(), a.field_7479, a.field_7478);
    }
}
