package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerListS2CPacket: actions and the players' entries.
public class class_2703 implements class_2596 {
    private final EnumSet<class_5893> actions;
    private final List<GameProfile> entries = new ArrayList<>();

    public class_2703(EnumSet<class_5893> actions, Collection<class_3222> players) {
        this.actions = actions;
        // Only profiles are kept; Minecraft's entries also hold latency, game mode and display
        // name.
        for (class_3222 p : players) entries.add(p.method_7334());
    }

    public class_2703(class_5893 action, class_3222 player) {
        this(EnumSet.of(action), List.of(player));
    }

    public EnumSet<class_5893> method_46327() {
        return actions;
    }

    public List<GameProfile> entries() {
        return entries;
    }

    public enum class_5893 { field_29136, field_40711, field_29137, field_40712, field_29138, field_29139 }
}
