package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): ServerPlayerEntity: game mode, connection, teleport; chat and action bar lines are kept.
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987;
    private class_1934 gameMode = class_1934.field_9215;
    /** What reached the player's chat, and the action bar. */
    public final List<class_2561> chat = new ArrayList<>();
    public final List<class_2561> actionBar = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /**
     * The game sends the message to the client in a packet; this stub only appends it to actionBar
     * or chat, as overlay picks.
     */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public class_1934 gameMode() {
        return gameMode;
    }

    public boolean method_7336(class_1934 mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        class_1656 a = method_31549();
        a.field_7478 = mode == class_1934.field_9220 || mode == class_1934.field_9219;
        a.field_7480 = mode == class_1934.field_9220;
        a.field_7477 = a.field_7480 || mode == class_1934.field_9219;
        if (!a.field_7478) a.field_7479 = false;
        method_7355();
        return true;
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    @Override
    public void method_7355() {
        if (field_13987 != null) field_13987.method_14364(new class_2656(method_31549()));
    }

    @Override
    public boolean method_5687(int level) {
        return server.method_3760().permissionLevel(method_7334()) >= level;
    }

    public class_2168 method_5671() {
        return new class_2168(server, this, method_5820(), server.method_3760().permissionLevel(method_7334()));
    }

    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        if (target != world) {
            world.removeEntity(this);
            target.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
        target.loadAround(method_24515());
    }

    // --- a player's clicks, in the order the game handles them ---

    public class_1269 useBlock(class_1268 hand, class_3965 hit) {
        class_1269 result = net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.invoker().interact(this, world, hand, hit);
        if (result != class_1269.field_5811) return result;
        class_2680 state = world.method_8320(hit.method_17777());
        boolean handsFull = !method_6047().method_7960() || !method_6079().method_7960();
        if (!(method_5715() && handsFull)) {
            result = state.method_26204().method_9534(state, world, hit.method_17777(), this, hand, hit);
            if (result != class_1269.field_5811) return result;
        }
        return method_5998(hand).method_7909().useOnBlock(this, hand, hit);
    }

    public class_1271<class_1799> useItem(class_1268 hand) {
        class_1271<class_1799> result = net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.invoker().interact(this, world, hand);
        if (result.method_5467() != class_1269.field_5811) return result;
        return method_5998(hand).method_7909().useItem(this, hand);
    }

    public class_1269 attackBlock(class_2338 pos, class_2350 side) {
        return net.fabricmc.fabric.api.event.player.AttackBlockCallback.EVENT.invoker().interact(this, world, class_1268.field_5808, pos, side);
    }

    public class_1269 useEntity(class_1297 target, class_1268 hand) {
        return net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker().interact(this, world, hand, target, new class_3966(target));
    }

    /** Attacks with the main hand: the callback first, then the blow. */
    public class_1269 attack(class_1297 target) {
        class_1269 result = net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.invoker()
                .interact(this, world, class_1268.field_5808, target, new class_3966(target));
        if (result != class_1269.field_5811) return result;
        target.method_5643(method_48923().method_48802(this), 1f + method_6047().method_7909().attackDamage());
        return class_1269.field_5812;
    }
}
