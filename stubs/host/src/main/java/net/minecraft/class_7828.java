package net.minecraft;

import java.util.List;
import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerRemoveS2CPacket.
public record class_7828(List<UUID> profileIds) implements class_2596 {}
