package com.mojang.authlib.properties;

// Stand-in for Mojang's authlib: a signed profile property (skin, cape).
public record Property(String name, String value, String signature) {}
