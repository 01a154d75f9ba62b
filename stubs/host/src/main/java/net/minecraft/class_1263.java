/*
 * Gives bodies to methods the game's interface leaves abstract.
 */
package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Inventory.
public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    default boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) {
            if (!method_5438(i).method_7960()) return false;
        }
        return true;
    }

    default void method_5431() {
    }

    default class_1799 method_5441(int slot) {
        class_1799 old = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return old;
    }
}
