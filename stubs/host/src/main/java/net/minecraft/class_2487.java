package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Stand-in for Minecraft 1.20.1 (intermediary names): NbtCompound. Plain values are kept as Java objects; a UUID as int[4] like the game.
public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return values.keySet();
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public void method_10556(String key, boolean v) {
        values.put(key, (byte) (v ? 1 : 0));
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Number n && n.intValue() != 0;
    }

    public void method_10569(String key, int v) {
        values.put(key, v);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public void method_10575(String key, short v) {
        values.put(key, v);
    }

    public short method_10568(String key) {
        return values.get(key) instanceof Number n ? n.shortValue() : 0;
    }

    public void method_10544(String key, long v) {
        values.put(key, v);
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public void method_10549(String key, double v) {
        values.put(key, v);
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public void method_10582(String key, String v) {
        values.put(key, v);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public class_2520 method_10566(String key, class_2520 v) {
        Object old = values.put(key, v);
        return old instanceof class_2520 e ? e : null;
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /**
     * The element type asked for is ignored here, while the game gives an empty list when the
     * stored list holds another type.
     */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits();
        long l = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean method_25928(String key) {
        return values.get(key) instanceof int[] a && a.length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, v instanceof class_2520 e ? e.method_10707()
                : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object o) {
        // This compares the printed text, so key order matters and an int and a long of the same
        // value look alike. The game compares the entries, where order does not count and those
        // two differ.
        return o instanceof class_2487 c && c.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof int[] a ? java.util.Arrays.toString(a) : String.valueOf(v)));
        return sb.append('}').toString();
    }
}
