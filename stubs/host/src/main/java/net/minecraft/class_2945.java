package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for Minecraft 1.20.1 (intermediary names): DataTracker: tracked values by id; getChangedEntries hands out what changed since the last call, or null.
public class class_2945 {
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, Boolean> dirty = new TreeMap<>();

    public void set(int id, Object value) {
        if (!java.util.Objects.equals(values.get(id), value) || !values.containsKey(id)) {
            values.put(id, value);
            dirty.put(id, true);
        }
    }

    public Object get(int id) {
        return values.get(id);
    }

    public List<class_7834<?>> method_46357() {
        if (dirty.isEmpty()) return null;
        List<class_7834<?>> list = new ArrayList<>();
        for (Integer id : dirty.keySet()) list.add(new class_7834<>(id, values.get(id)));
        dirty.clear();
        return list;
    }

    public record class_7834<T>(int id, T value) {}
}
