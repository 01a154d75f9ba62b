package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// Stand-in for Minecraft 1.20.1 (intermediary names): AffineTransformation.
public record class_4590(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
    public Vector3f method_35865() {
        return translation;
    }

    public Quaternionf method_22937() {
        return leftRotation;
    }
}
