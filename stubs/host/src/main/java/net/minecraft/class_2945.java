package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for Minecraft 1.20.1 (intermediary names): DataTracker: tracked values by id; getChangedEntries hands out every value set (the stand-in keeps no defaults), or null; nothing is used up.
public class class_2945 {
    private final Map<Integer, Object> values = new TreeMap<>();

    public void set(int id, Object value) {
        values.put(id, value);
    }

    public Object get(int id) {
        return values.get(id);
    }

    public List<class_7834<?>> method_46357() {
        if (values.isEmpty()) return null;
        List<class_7834<?>> list = new ArrayList<>();
        for (Map.Entry<Integer, Object> e : values.entrySet()) list.add(new class_7834<>(e.getKey(), e.getValue()));
        return list;
    }

    public record class_7834<T>(int id, T value) {}
}
