package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): CustomPayloadS2CPacket: a mod's channel and its bytes.
public record class_2658(class_2960 channel, class_2540 data) implements class_2596 {}
