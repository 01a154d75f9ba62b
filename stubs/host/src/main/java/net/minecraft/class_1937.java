package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.20.1 (intermediary names): World: chunks of block states, block entities, entities, random, time.
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_nether"));
    public final boolean field_9236;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final boolean template;
    private final Map<Long, class_2818> chunks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    /**
     * The seed is fixed here, unlike Minecraft's randomly seeded world random.
     */
    private final class_5819 random = class_5819.method_43049(42L);
    private final class_8109 damageSources = new class_8109();
    protected long time;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, boolean template) {
        this.field_9236 = false;
        this.server = server;
        this.key = key;
        this.template = template;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_1928 method_8450() {
        return server.method_3767();
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_5819 method_8409() {
        return random;
    }

    public long method_8510() {
        return time;
    }

    /**
     * These bounds are fixed for every world here; Minecraft takes the height from the dimension
     * type.
     */
    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    /**
     * A fixed value here; Minecraft derives it from the difficulty, the time, the chunk's
     * inhabited time and the moon.
     */
    public class_1266 method_8404(class_2338 pos) {
        return new class_1266(2f);
    }

    // --- chunks and blocks ---

    public boolean method_8393(int cx, int cz) {
        return chunks.containsKey(chunkKey(cx, cz));
    }

    public class_2818 method_8497(int cx, int cz) {
        return chunks.computeIfAbsent(chunkKey(cx, cz), k -> new class_2818(this, cx, cz, template));
    }

    public java.util.Collection<class_2818> loadedChunks() {
        return chunks.values();
    }

    public void unloadChunk(int cx, int cz) {
        chunks.remove(chunkKey(cx, cz));
    }

    private static long chunkKey(int cx, int cz) {
        return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
    }

    private class_2818 chunkAt(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    private boolean inHeight(class_2338 pos) {
        return pos.method_10264() >= method_31607() && pos.method_10264() < method_31600();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return inHeight(pos) ? chunkAt(pos).method_8320(pos) : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return inHeight(pos) ? chunkAt(pos).method_12214().get(pos) : null;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Sets the state; the old block hears it was replaced, a block with an entity gets its entity. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags are ignored: there are no neighbour updates and no onBlockAdded for the new
        // state, both of which Minecraft does.
        if (!inHeight(pos)) return false;
        pos = pos.method_10062();
        class_2818 chunk = chunkAt(pos);
        class_2680 old = chunk.setState(pos, state);
        if (old == state) return false;
        old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2343 provider && chunk.method_12214().get(pos) == null) {
            chunk.method_12007(provider.method_10123(pos, state));
        }
        return true;
    }

    public boolean method_22352(class_2338 pos, boolean drop) {
        // The drop flag is ignored, so nothing drops, unlike Minecraft.
        return method_8501(pos, class_2246.field_10124.method_9564());
    }

    public void method_8544(class_2338 pos) {
        class_2586 removed = chunkAt(pos).method_12214().remove(pos);
        if (removed != null) removed.method_11012();
    }

    /**
     * Empty here; Minecraft notifies nearby comparators.
     */
    public void method_8455(class_2338 pos, class_2248 block) {
    }

    /**
     * The heightmap type is ignored: the first non-air block from the top counts, for every type.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        }
        return method_31607();
    }

    // --- entities ---

    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.add(entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(class_1297 entity) {
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> list = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e != except && e.method_5829().method_994(box) && predicate.test(e)) list.add(e);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<T> method_18023(class_1299<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_5864() == type && e.method_5829().method_994(box) && predicate.test((T) e)) list.add((T) e);
        }
        return list;
    }

    public List<class_3222> method_18456() {
        List<class_3222> list = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) list.add(p);
        }
        return list;
    }

    /**
     * Spectators and the creative flag are not considered here, unlike Minecraft.
     */
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 best = null;
        double bestDistance = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_3222 p : method_18456()) {
            double d = p.method_5649(x, y, z);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
