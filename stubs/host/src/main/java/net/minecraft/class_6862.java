package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft 1.20.1 (intermediary names): TagKey, carrying its members (the game reads them from its data pack).
public record class_6862<T>(class_2960 id, Set<class_5321<T>> members) {
}
