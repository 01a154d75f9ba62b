package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): DefaultParticleType.
public class class_2400 implements class_2394 {}
