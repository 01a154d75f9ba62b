package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft 1.20.1 (intermediary names): Scoreboard: teams and who is in which.
public class class_269 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamsByPlayer = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public boolean method_1172(String player, class_268 team) {
        // The team's own player list is not updated here, unlike Minecraft.
        teamsByPlayer.put(player, team);
        return true;
    }

    public class_268 method_1164(String player) {
        return teamsByPlayer.get(player);
    }
}
