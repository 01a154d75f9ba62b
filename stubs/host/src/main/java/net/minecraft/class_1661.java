package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerInventory: 36 main slots, 4 armour, 1 off hand.
public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    public int field_7545;
    private final class_2371<class_1799> stacks = class_2371.method_10213(41, class_1799.field_8037);

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }

    /**
     * Unlike Minecraft, there is no 0–8 range check on the selected slot here; Minecraft returns
     * the empty stack when the index is outside the hotbar.
     */
    public class_1799 method_7391() {
        return stacks.get(field_7545);
    }

    /** Merges into equal stacks, then fills empty main slots; the stack is emptied by what went in. */
    public boolean method_7394(class_1799 stack) {
        // Minecraft first tries to merge into the selected slot and the off hand; here only main
        // slots 0–35 are tried, in order.
        if (stack.method_7960()) return false;
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 here = stacks.get(i);
            if (!here.method_7960() && class_1799.method_31577(here, stack) && here.method_7947() < here.method_7914()) {
                int n = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                here.method_7933(n);
                stack.method_7934(n);
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (stacks.get(i).method_7960()) {
                int n = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 part = stack.method_7972();
                part.method_7939(n);
                stacks.set(i, part);
                stack.method_7934(n);
            }
        }
        return stack.method_7960();
    }

    public void method_7398(class_1799 stack) {
        if (!method_7394(stack)) field_7546.method_7329(stack, false, true);
    }

    public void method_5448() {
        stacks.clear();
    }

    public void method_7388() {
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (!stack.method_7960()) {
                field_7546.method_7329(stack, true, false);
                stacks.set(i, class_1799.field_8037);
            }
        }
    }
}
