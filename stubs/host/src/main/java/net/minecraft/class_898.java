package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): EntityRenderDispatcher: keeps what it renders.
public class class_898 {
    public final List<class_1297> rendered = new ArrayList<>();

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
                                                  class_4587 matrices, class_4597 vertexConsumers, int light) {
        rendered.add(entity);
    }
}
