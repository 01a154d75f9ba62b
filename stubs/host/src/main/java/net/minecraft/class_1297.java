/*
 * Keeps position, rotation, motion, tags, name flags and riding links in plain fields, mirrors
 * several into the data tracker by index, and saves part of them to NBT.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): Entity: position, rotation, velocity, tags, name, riding, NBT.
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    protected class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private final int id = NEXT_ID.getAndIncrement();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private float headYaw;
    private class_243 velocity = class_243.field_1353;
    protected boolean onGround = true;
    private boolean removed;
    private final Set<String> tags = new HashSet<>();
    private class_2561 customName;
    private boolean invisible;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;
    private final class_2945 dataTracker = new class_2945();
    public boolean field_6037;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        dataTracker.set(0, (byte) 0);
        dataTracker.set(3, false);
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public int method_5628() {
        return id;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    public class_2561 method_5477() {
        return customName != null ? customName : type.method_5897();
    }

    public String method_5820() {
        return method_5845();
    }

    public class_2561 method_5797() {
        return customName;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_23323(double heightScale) {
        return y + type.method_17686() * heightScale;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(method_19538());
    }

    /**
     * Carries each passenger along at once, to the mount height; the game moves passengers only
     * when it ticks them.
     */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        for (class_1297 p : passengers) p.method_5814(x, y + method_5621(), z);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        method_5814(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public float method_5791() {
        return headYaw;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public class_238 method_5829() {
        double w = type.method_17685() / 2;
        return new class_238(x - w, y, z - w, x + w, y + type.method_17686(), z + w);
    }

    public double method_5649(double x, double y, double z) {
        return method_19538().method_1025(new class_243(x, y, z));
    }

    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    public Set<String> method_5752() {
        return tags;
    }

    /**
     * No cap here; the game refuses a new tag once 1024 are held.
     */
    public boolean method_5780(String tag) {
        return tags.add(tag);
    }

    /**
     * Tracks the name as a plain string, empty for none, where the game tracks optional text.
     */
    public void method_5665(class_2561 name) {
        customName = name;
        dataTracker.set(2, name == null ? "" : name.getString());
    }

    public void method_5880(boolean visible) {
        dataTracker.set(3, visible);
    }

    public boolean method_5807() {
        return Boolean.TRUE.equals(dataTracker.get(3));
    }

    /**
     * Overwrites the whole flag byte with 0x20 or 0; the game sets or clears that bit alone.
     */
    public void method_5648(boolean invisible) {
        this.invisible = invisible;
        dataTracker.set(0, (byte) (invisible ? 0x20 : 0));
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
        dataTracker.set(5, noGravity);
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
        dataTracker.set(4, silent);
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    public void method_31472() {
        removed = true;
        method_5848();
        for (class_1297 p : new ArrayList<>(passengers)) p.method_5848();
        if (world != null) world.removeEntity(this);
    }

    public boolean method_31481() {
        return removed;
    }

    /** As in the game, a list that stays as it is while passengers get off. */
    public List<class_1297> method_5685() {
        return List.copyOf(passengers);
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    /**
     * Ignores force and refuses only self or the current vehicle; the game checks more.
     */
    public boolean method_5873(class_1297 vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        method_5848();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        method_5814(vehicle.x, vehicle.y + vehicle.method_5621(), vehicle.z);
        return true;
    }

    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public double method_5621() {
        return type.method_17686() * 0.75;
    }

    public boolean method_5687(int level) {
        return false;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world == null) return null;
        class_1542 item = new class_1542(world, x, y, z, stack);
        world.method_8649(item);
        return item;
    }

    /** Looks along yaw and pitch from the eyes; the first block that is not air (or fluid) is hit. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        // tickDelta is ignored and points are sampled every 0.05 blocks, with any non-air cell
        // counting as a full block, where the game traces exact shapes.
        double yawRad = Math.toRadians(-yaw) - Math.PI;
        double pitchRad = Math.toRadians(-pitch);
        class_243 dir = new class_243(Math.sin(yawRad) * -Math.cos(pitchRad), Math.sin(pitchRad), Math.cos(yawRad) * -Math.cos(pitchRad));
        class_243 eye = new class_243(x, y + type.method_17686() * 0.9, z);
        class_2338 last = class_2338.method_49638(eye);
        for (double d = 0; d <= maxDistance; d += 0.05) {
            class_243 p = eye.method_1031(dir.field_1352 * d, dir.field_1351 * d, dir.field_1350 * d);
            class_2338 pos = class_2338.method_49638(p);
            if (pos.equals(last)) continue;
            class_2680 state = world.method_8320(pos);
            boolean fluid = !state.method_26227().method_15769();
            if (!state.method_26215() && (!fluid || includeFluids)) {
                class_2350 side = class_2350.field_11036;
                for (class_2350 d2 : class_2350.values()) {
                    if (pos.method_10093(d2).equals(last)) side = d2;
                }
                return new class_3965(p, side, pos, false);
            }
            last = pos;
        }
        return new class_239(eye.method_1031(dir.field_1352 * maxDistance, dir.field_1351 * maxDistance, dir.field_1350 * maxDistance));
    }

    /**
     * Position, motion and rotation are not saved, and the name is plain text, not the game's
     * JSON.
     */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        class_2499 tagList = new class_2499();
        for (String tag : tags) tagList.add(new class_2519(tag));
        nbt.method_10566("Tags", tagList);
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        nbt.method_10556("CustomNameVisible", method_5807());
        nbt.method_10556("Invisible", invisible);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_10556("NoGravity", noGravity);
        nbt.method_10556("Silent", silent);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        if (nbt.method_10545("Tags")) {
            tags.clear();
            for (class_2520 e : nbt.method_10554("Tags", 8)) {
                if (e instanceof class_2519 s) tags.add(s.value());
            }
        }
        if (nbt.method_10545("CustomName")) method_5665(class_2561.method_43470(nbt.method_10558("CustomName")));
        method_5880(nbt.method_10577("CustomNameVisible"));
        method_5648(nbt.method_10577("Invisible"));
        method_5684(nbt.method_10577("Invulnerable"));
        method_5875(nbt.method_10577("NoGravity"));
        method_5803(nbt.method_10577("Silent"));
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {
    }

    protected void method_5749(class_2487 nbt) {
    }

    /** Moves the entity into a world (the world calls this when it is spawned there). */
    public void setWorld(class_1937 world) {
        this.world = world;
        this.removed = false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + "]";
    }
}
