package com.mojang.authlib.minecraft;

// Stand-in for Mojang's authlib: a profile texture and its kinds.
public class MinecraftProfileTexture {
    private final String url;

    public MinecraftProfileTexture(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public enum Type { SKIN, CAPE, ELYTRA }
}
