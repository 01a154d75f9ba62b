package net.minecraft;

import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntityTrackerUpdateS2CPacket.
public record class_2739(int id, List<class_2945.class_7834<?>> trackedValues) implements class_2596 {}
