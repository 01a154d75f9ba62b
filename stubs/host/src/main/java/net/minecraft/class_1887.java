package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Enchantment: target, levels and the power range of each level.
public class class_1887 {
    private final class_1886 target;
    private final int maxLevel;
    private final int basePower;
    private final int powerPerLevel;
    private final int powerWidth;
    private final boolean treasure;

    public class_1887(class_1886 target, int maxLevel, int basePower, int powerPerLevel, int powerWidth, boolean treasure) {
        this.target = target;
        this.maxLevel = maxLevel;
        this.basePower = basePower;
        this.powerPerLevel = powerPerLevel;
        this.powerWidth = powerWidth;
        this.treasure = treasure;
    }

    public int method_8187() {
        return 1;
    }

    public int method_8183() {
        return maxLevel;
    }

    public int method_8182(int level) {
        return basePower + (level - 1) * powerPerLevel;
    }

    public int method_20742(int level) {
        return method_8182(level) + powerWidth;
    }

    public boolean method_8193() {
        return treasure;
    }

    public class_1886 target() {
        return target;
    }

    public boolean method_8192(class_1799 stack) {
        return target.method_8177(stack.method_7909());
    }
}
