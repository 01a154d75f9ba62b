package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): ServerWorld: fires ENTITY_LOAD, ticks its chunk manager, sends particles to the players near by.
public class class_3218 extends class_1937 {
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> key, boolean template) {
        super(server, key, template);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    @Override
    protected void onEntityAdded(class_1297 entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    public void tick() {
        time++;
        chunkManager.tick();
    }

    /** Loads the 5 x 5 chunks around a position, as a player standing there would. */
    public void loadAround(class_2338 pos) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) method_8497((pos.method_10263() >> 4) + dx, (pos.method_10260() >> 4) + dz);
        }
    }

    public class_2338 method_43126() {
        // Always the top of column 0, 0 in this stub; the game returns the spawn point stored in
        // the world's properties.
        return new class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_5864() == type && predicate.test((T) e)) list.add((T) e);
        }
        return list;
    }

    public Iterable<class_1297> method_27909() {
        return new ArrayList<>(entities);
    }

    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz,
                            double speed) {
        int sent = 0;
        for (class_3222 viewer : method_18456()) {
            if (method_14166(viewer, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        }
        return sent;
    }

    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, double x, double y, double z,
                                int count, double dx, double dy, double dz, double speed) {
        if (viewer.method_51469() != this) return false;
        double range = force ? 512 : 32;
        if (viewer.method_5649(x, y, z) >= range * range) return false;
        viewer.field_13987.method_14364(new class_2675(particle, force, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        return true;
    }
}
