package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): GameRules (boolean rules).
public class class_1928 {
    public static final class_4313<class_4310> field_19389 = new class_4313<>("keepInventory");
    public static final class_4313<class_4310> field_19396 = new class_4313<>("doMobSpawning");

    private final Map<class_4313<?>, class_4310> rules = new HashMap<>();

    public class_4310 method_20746(class_4313<class_4310> key) {
        return rules.computeIfAbsent(key, k -> new class_4310(k == field_19396));
    }

    public boolean method_8355(class_4313<class_4310> key) {
        return method_20746(key).method_20753();
    }

    public record class_4313<T>(String name) {}

    public static class class_4310 {
        private boolean value;

        class_4310(boolean value) {
            this.value = value;
        }

        public boolean method_20753() {
            return value;
        }

        /**
         * The server is ignored here; Minecraft passes it to the rule's change callback.
         */
        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
