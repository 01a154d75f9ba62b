package net.minecraft;

import java.util.ArrayList;

// Stand-in for Minecraft 1.20.1 (intermediary names): NbtList (of compounds here).
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2487 method_10602(int i) {
        // Negative index throws; Minecraft returns an empty compound.
        return i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : this) copy.add(e.method_10707());
        return copy;
    }
}
