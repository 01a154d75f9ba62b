package net.minecraft;

import java.util.List;

// Stand-in for Minecraft 1.20.1 (intermediary names): VoxelShape: the boxes it is made of.
public class class_265 {
    public final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }
}
