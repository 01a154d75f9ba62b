package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): PalettedContainer: one value for all until a second one is set.
public class class_2841<T> implements class_6490<T> {
    private final int size;
    private T single;
    private Object[] data;

    /**
     * A flat index, no palette: the game's container addresses x, y, z through packed palette ids.
     */
    public class_2841(int size, T initial) {
        this.size = size;
        this.single = initial;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return data == null ? single : (T) data[index];
    }

    public T set(int index, T value) {
        T old = get(index);
        if (data == null) {
            if (value == single) return old;
            data = new Object[size];
            java.util.Arrays.fill(data, single);
        }
        data[index] = value;
        return old;
    }

    public class_2841<T> method_39957() {
        class_2841<T> copy = new class_2841<>(size, single);
        copy.data = data == null ? null : data.clone();
        return copy;
    }

    @Override
    public class_2841<T> method_44350() {
        return method_39957();
    }
}
