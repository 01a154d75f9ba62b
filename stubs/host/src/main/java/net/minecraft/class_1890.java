package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft 1.20.1 (intermediary names): EnchantmentHelper: an item's enchantments in NBT, and what the enchanting table may offer.
public final class class_1890 {
    private class_1890() {}

    public static Map<class_1887, Integer> method_8222(class_1799 stack) {
        Map<class_1887, Integer> map = new LinkedHashMap<>();
        if (stack.method_7969() == null) return map;
        class_2499 list = stack.method_7969().method_10554("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 e = list.method_10602(i);
            class_1887 enchantment = class_7923.field_41176.method_10223(new class_2960(e.method_10558("id")));
            if (enchantment != null) map.put(enchantment, (int) e.method_10568("lvl"));
        }
        return map;
    }

    public static void method_8214(Map<class_1887, Integer> enchantments, class_1799 stack) {
        class_2499 list = new class_2499();
        enchantments.forEach((enchantment, level) -> {
            class_2487 e = new class_2487();
            e.method_10582("id", class_7923.field_41176.method_10221(enchantment).toString());
            e.method_10575("lvl", (short) (int) level);
            list.add(e);
        });
        if (list.isEmpty()) {
            if (stack.method_7969() != null) stack.method_7969().method_10551("Enchantments");
        } else {
            stack.method_7948().method_10566("Enchantments", list);
        }
    }

    /** Each registered enchantment whose target takes the item, at the highest level whose power range holds the power. */
    public static List<class_1889> method_8229(int power, class_1799 stack, boolean treasureAllowed) {
        List<class_1889> list = new ArrayList<>();
        for (class_1887 enchantment : class_7923.field_41176.entries()) {
            if (enchantment.method_8193() && !treasureAllowed) continue;
            // Here a book gets an enchantment only through its target, while Minecraft offers
            // every enchantment for a book.
            if (!enchantment.target().method_8177(stack.method_7909())) continue;
            for (int level = enchantment.method_8183(); level >= enchantment.method_8187(); level--) {
                if (power >= enchantment.method_8182(level) && power <= enchantment.method_20742(level)) {
                    list.add(new class_1889(enchantment, level));
                    break;
                }
            }
        }
        return list;
    }
}
