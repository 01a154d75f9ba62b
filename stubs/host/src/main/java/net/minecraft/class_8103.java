package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft 1.20.1 (intermediary names): DamageTypeTags (the one the mods read, with its members from the game's data).
public final class class_8103 {
    public static final class_6862<class_8110> field_42242 = new class_6862<>(new class_2960("bypasses_invulnerability"), Set.of(class_8111.field_42347));

    private class_8103() {}
}
