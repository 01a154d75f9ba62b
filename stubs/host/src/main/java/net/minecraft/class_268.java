package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): Team: prefix and name tag visibility.
public class class_268 extends class_270 {
    private final String name;
    private class_2561 prefix = class_2561.method_43473();
    private class_270.class_272 nameTagVisibility = class_270.class_272.field_1443;

    public class_268(String name) {
        this.name = name;
    }

    @Override
    public String method_1197() {
        return name;
    }

    public void method_1138(class_2561 prefix) {
        // Null is kept; Minecraft substitutes empty text and notifies the scoreboard.
        this.prefix = prefix;
    }

    public class_2561 method_1144() {
        return prefix;
    }

    public void method_1149(class_270.class_272 rule) {
        nameTagVisibility = rule;
    }

    public class_270.class_272 method_1201() {
        return nameTagVisibility;
    }
}
