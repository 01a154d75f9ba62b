package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Random (on java.util.Random).
public interface class_5819 {
    static class_5819 method_43047() {
        return method_43049(new java.util.Random().nextLong());
    }

    static class_5819 method_43049(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            public int method_43048(int bound) {
                return r.nextInt(bound);
            }

            public double method_43058() {
                return r.nextDouble();
            }

            public float method_43057() {
                return r.nextFloat();
            }
        };
    }

    int method_43048(int bound);

    double method_43058();

    float method_43057();
}
