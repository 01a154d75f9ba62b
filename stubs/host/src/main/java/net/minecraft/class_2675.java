package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ParticleS2CPacket.
public record class_2675(class_2394 particle, boolean force, double x, double y, double z, float dx, float dy, float dz,
                         float speed, int count) implements class_2596 {}
