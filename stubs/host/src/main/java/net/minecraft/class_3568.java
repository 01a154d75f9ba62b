package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft 1.20.1 (intermediary names): LightingProvider: keeps only which sections are marked empty.
public class class_3568 {
    public final Map<class_4076, Boolean> sections = new HashMap<>();

    public void method_15551(class_4076 pos, boolean notReady) {
        sections.put(pos, notReady);
    }
}
