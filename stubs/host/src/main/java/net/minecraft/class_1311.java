/*
 * Lists five of the game's groups, with its capacities.
 */
package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): SpawnGroup with its capacity.
public enum class_1311 {
    field_6302("monster", 70), field_6294("creature", 10), field_6303("ambient", 15),
    field_6300("water_creature", 5), field_17715("misc", -1);

    private final String name;
    private final int field_6297;

    class_1311(String name, int capacity) {
        this.name = name;
        this.field_6297 = capacity;
    }

    public String method_6133() {
        return name;
    }

    public int method_6134() {
        return field_6297;
    }
}
