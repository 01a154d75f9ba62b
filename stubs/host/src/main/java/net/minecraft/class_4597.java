package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): VertexConsumerProvider.
public interface class_4597 {}
