package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): ProjectileEntity: knows who threw it.
public class class_1676 extends class_1297 {
    private class_1297 owner;

    public class_1676(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
