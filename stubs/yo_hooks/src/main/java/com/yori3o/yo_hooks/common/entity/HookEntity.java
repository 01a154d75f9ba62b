package com.yori3o.yo_hooks.common.entity;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

// Stand-in for the mod Yori3os Grappling Hooks (only what the Chibi mods call): a thrown hook; its NBT names its owner.
public class HookEntity extends class_1297 {
    private UUID owner;

    public HookEntity(class_1299<? extends HookEntity> type, class_1937 world) {
        super(type, world);
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (owner != null) nbt.method_25927("HookOwner", owner);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("HookOwner")) owner = nbt.method_25926("HookOwner");
    }
}
