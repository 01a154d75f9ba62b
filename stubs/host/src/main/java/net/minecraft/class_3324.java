package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerManager: who is online, ops, broadcasts (kept), joining, leaving, respawning.
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    /** Every broadcast line. */
    public final List<class_2561> broadcasts = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(id)) return p;
        }
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) {
            if (p.method_5820().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public boolean method_14569(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void method_14582(GameProfile profile) {
        ops.add(profile.getId());
    }

    public void method_14604(GameProfile profile) {
        ops.remove(profile.getId());
    }

    /**
     * Every op gets level 4 here; the game uses the level stored in that op's list entry.
     */
    public int permissionLevel(GameProfile profile) {
        return method_14569(profile) ? 4 : 0;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        broadcasts.add(message);
        server.log(message);
        for (class_3222 p : new ArrayList<>(players)) p.method_7353(message, overlay);
    }

    public void method_14581(class_2596 packet) {
        for (class_3222 p : players) p.field_13987.method_14364(packet);
    }

    /** A client connects with this name (offline UUID); the first one is the local client's player. */
    public class_3222 join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, profile);
        class_3244 handler = new class_3244(server, player);
        class_2338 spawn = world.method_43126();
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        world.loadAround(spawn);
        world.method_8649(player);
        players.add(player);
        server.method_3793().method_14508(profile);
        method_14581(new class_2703(EnumSet.of(class_2703.class_5893.field_29136), List.of(player)));
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) client.connect(player, players);
        else if (client.method_1562() != null) client.method_1562().add(profile);
        server.log(class_2561.method_43470(name + " joined the game"));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler,
                (channel, buf) -> ServerPlayNetworking.send(handler.method_32311(), channel, buf), server);
        return player;
    }

    /** The client leaves on purpose: the server sees the connection's stream end. */
    public void leave(class_3222 player) {
        player.field_13987.method_10839(class_2561.method_43471("disconnect.endOfStream"));
    }

    public void method_14611(class_3222 player) {
        player.method_37908().removeEntity(player);
        players.remove(player);
        method_14581(new class_7828(List.of(player.method_5667())));
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) client.disconnect();
        else if (client.method_1562() != null) client.method_1562().remove(player.method_5667());
        server.log(class_2561.method_43470(player.method_5820() + " left the game"));
    }

    /** A new player object after death; inventory and experience stay when alive or with keepInventory. */
    public class_3222 method_14556(class_3222 old, boolean alive) {
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, old.method_7334());
        old.field_13987.field_14140 = player;
        player.field_13987 = old.field_13987;
        player.method_7336(old.gameMode());
        if (alive || world.method_8450().method_8355(class_1928.field_19389)) {
            for (int i = 0; i < old.method_31548().method_5439(); i++) player.method_31548().method_5447(i, old.method_31548().method_5438(i));
            player.field_7520 = old.field_7520;
            player.field_7495 = old.field_7495;
            player.field_7510 = old.field_7510;
        }
        old.method_37908().removeEntity(old);
        // Always the overworld's spawn here; the game first tries the player's own spawn point,
        // such as a bed.
        class_2338 spawn = world.method_43126();
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        world.method_8649(player);
        players.set(players.indexOf(old), player);
        class_310 client = class_310.method_1551();
        if (client.field_1724 == old) client.field_1724 = player;
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }
}
