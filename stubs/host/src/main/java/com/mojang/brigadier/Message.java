// Stand-in for Brigadier (com.mojang.brigadier): small working replacement, written for the calls of the Chibi mods.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
