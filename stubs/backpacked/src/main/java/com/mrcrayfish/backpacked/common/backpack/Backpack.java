package com.mrcrayfish.backpacked.common.backpack;

import net.minecraft.class_2540;

// Stand-in for the mod Backpacked (only what the Chibi mods call): one kind of backpack, as it is sent to clients.
public class Backpack {
    private final String id;
    private final String name;

    public Backpack(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Backpack(class_2540 buf) {
        this(buf.method_19772(), buf.method_19772());
    }

    public void write(class_2540 buf) {
        buf.method_10814(id);
        buf.method_10814(name);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
