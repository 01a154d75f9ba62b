package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

// Stand-in for the Fabric API: sends a mod's packet to the other side.
public interface PacketSender {
    void sendPacket(class_2960 channel, class_2540 buf);
}
