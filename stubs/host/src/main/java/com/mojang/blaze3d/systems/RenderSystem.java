package com.mojang.blaze3d.systems;

// Stand-in for Blaze3D's RenderSystem: there is no renderer, so every call does nothing.
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
