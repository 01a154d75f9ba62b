/*
 * Tracks fights between players in a map keyed by UUID. When damage to a player is allowed and its
 * source resolves to a different player, both sides are tagged with an end tick and with each
 * other as opponent. A pass every tick shows the remaining seconds, closes any open Backpacked
 * container, and drops entries that have expired or whose player is no longer found. onDisconnect
 * kills a player who leaves while tagged, unless the reason looks like a lost connection, and
 * marks that death so istLogoutTod can recognise it.
 */
package art.chibi.helden.combat;

import art.chibi.helden.ChibiHelden;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class CombatManager {
    /** Kampftimer durch Schaden */
    public static final int TAG_SECONDS = 15;
    /** Obergrenze des Kampftimers */
    public static final int MAX_SECONDS = 120;
    /**
     * Timers are kept in ticks at 20 per second, so a tag is 300 ticks and the ceiling is 2400.
     */
    private static final int TAG_TICKS = TAG_SECONDS * 20;
    private static final int MAX_TICKS = MAX_SECONDS * 20;

    // Vanilla-Schluessel der Disconnect-Gruende, die nicht bewusst gewollt sind
    private static final Set<String> ABBRUCH_SCHLUESSEL = Set.of(
            "disconnect.timeout",
            "disconnect.genericReason");
    // Fallback, falls ein Mod den Grund frei formuliert
    private static final Set<String> ABBRUCH_TEXTE = Set.of(
            "timed out", "internal exception", "connection reset", "broken pipe",
            "connection closed");
    /** Spieler im Kampf: bis wann und mit wem zuletzt. */
    private static final Map<UUID, CombatState> IN_COMBAT = new HashMap<>();
    /** Spieler, die gerade durch einen Logout im Kampf sterben. */
    private static final Set<UUID> LOGOUT_TOD = new HashSet<>();

    /** true, solange der Spieler gerade durch einen Logout im Kampf getoetet wird. */
    public static boolean istLogoutTod(UUID spieler) {
        return LOGOUT_TOD.contains(spieler);
    }

    private CombatManager() {}

    private static final class CombatState {
        long endTick;
        UUID opponent;
        CombatState(long endTick, UUID opponent) {
            this.endTick = endTick;
            this.opponent = opponent;
        }
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> onDamage(entity, source, amount));
        ServerTickEvents.END_SERVER_TICK.register(CombatManager::onTick);
    }

    public static boolean isInCombat(class_3222 player) {
        return IN_COMBAT.containsKey(player.method_5667());
    }

    /** Restzeit des Kampftimers in Sekunden, 0 ohne Kampf */
    public static int remainingSeconds(class_3222 player) {
        CombatState state = IN_COMBAT.get(player.method_5667());
        if (state == null) return 0;
        long now = player.method_5682().method_3780();
        return secondsLeft(state.endTick, now);
    }

    /** mit wem der Spieler zuletzt gekaempft hat, oder null */
    public static UUID lastOpponent(class_3222 player) {
        CombatState state = IN_COMBAT.get(player.method_5667());
        return state == null ? null : state.opponent;
    }

    public static void clear(class_3222 player) {
        IN_COMBAT.remove(player.method_5667());
    }

    /** Kampftimer starten, ohne dass jemand selbst schlagen muss. */
    public static void tagForSeconds(class_3222 player, int seconds) {
        long now = player.method_5682().method_3780();
        // Only the upper bound is capped. A zero or negative value gives an end tick no later than
        // now, which the next tick pass removes with "Kampf beendet". The new state replaces any
        // existing one, opponent included.
        int capped = Math.min(seconds, MAX_SECONDS);
        // ohne Gegner: ein Logout-Tod zaehlt dann als allgemeiner Schaden
        IN_COMBAT.put(player.method_5667(), new CombatState(now + capped * 20L, null));
    }

    private static boolean onDamage(class_1309 entity, class_1282 source, float amount) {
        // Always returns true, so tagging never blocks the damage itself. Hits on non-players and
        // hits a player deals to himself are ignored.
        if (!(entity instanceof class_3222 victim)) return true;
        class_3222 attacker = resolveAttacker(source);
        if (attacker == null || attacker.method_5667().equals(victim.method_5667())) return true;
        long now = victim.method_5682().method_3780();
        tag(victim, attacker, now);
        tag(attacker, victim, now);
        return true;
    }

    private static class_3222 resolveAttacker(class_1282 source) {
        // Checks method_5529 first, then method_5526; the first one that is a player is returned,
        // otherwise null.
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 a) return a;
        class_1297 direct = source.method_5526();
        if (direct instanceof class_3222 d) return d;
        return null;
    }

    private static void tag(class_3222 player, class_3222 opponent, long now) {
        CombatState state = IN_COMBAT.get(player.method_5667());
        long ceiling = now + MAX_TICKS;
        if (state == null) {
            IN_COMBAT.put(player.method_5667(),
                    new CombatState(Math.min(now + TAG_TICKS, ceiling), opponent.method_5667()));
            return;
        }
        // Each further hit adds 15 s to the existing end instead of restarting the timer, capped
        // at 120 s from now. For example, with 110 s left a hit gives min(125, 120) = 120 s.
        state.endTick = Math.min(state.endTick + TAG_TICKS, ceiling);
        state.opponent = opponent.method_5667();
    }

    private static void onTick(MinecraftServer server) {
        if (IN_COMBAT.isEmpty()) return;
        long now = server.method_3780();
        var it = IN_COMBAT.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // Players no longer found are dropped silently, without the end message.
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) {
                it.remove();
                continue;
            }
            int left = secondsLeft(entry.getValue().endTick, now);
            // Expired entries are removed through the iterator, which is what allows the map to
            // change during this loop.
            if (left <= 0) {
                it.remove();
                player.method_7353(class_2561.method_43470("Kampf beendet").method_27692(class_124.field_1060), true);
            } else {
                sperreRucksack(player);
                player.method_7353(class_2561.method_43470("Im Kampf! (" + left + " s \u00fcbrig)").method_27692(class_124.field_1061), true);
            }
        }
    }

    /**
     * Solange gekaempft wird, bleibt ein offener Backpacked-Rucksack zu.
     */
    private static void sperreRucksack(class_3222 player) {
        class_1703 offen = player.field_7512;
        // Returns when field_7512 is null or the same object as field_7498, so only some other
        // open container is checked further.
        if (offen == null || offen == player.field_7498) return;

        // per Klassenname: keine harte Abhaengigkeit von Backpacked
        if (!offen.getClass().getName().startsWith("com.mrcrayfish.backpacked.")) return;

        player.method_7346();
        player.method_7353(class_2561.method_43470("Im Kampf bleibt der Rucksack zu").method_27692(class_124.field_1061), false);
    }

    private static int secondsLeft(long endTick, long now) {
        long ticks = endTick - now;
        if (ticks <= 0) return 0;
        // Rounds up to whole seconds: 1 to 20 ticks left give 1 s and 21 give 2 s. Zero or less
        // gives 0, which onTick treats as expired.
        return (int) ((ticks + 19) / 20);
    }

    /**
     * Wer sich im Kampf ausloggt, stirbt; der letzte Gegner gilt als Toeter, falls er online ist.
     * Reine Verbindungsabbrueche zaehlen nicht.
     */
    public static void onDisconnect(class_3244 handler, class_2561 grund) {
        class_3222 player = handler.method_32311();
        if (player == null) return;
        // The entry is removed first, so a repeated call finds nothing. Untagged players, and
        // players for whom method_29504 is true, leave without penalty.
        CombatState state = IN_COMBAT.remove(player.method_5667());
        if (state == null || player.method_29504()) return;
        MinecraftServer server = player.method_5682();
        if (server == null) return;

        // A lost connection only produces a broadcast; no damage is dealt, and the entry is
        // already gone.
        if (istVerbindungsabbruch(grund)) {
            // Verbindungsabbruch statt Logout: nicht bestrafen
            ChibiHelden.LOGGER.info("[Combat] {} hat im Kampf die Verbindung verloren ({}) - kein Tod",
                    player.method_5477().getString(), grund == null ? "ohne Grund" : grund.getString());
            server.method_3760().method_43514(class_2561.method_43470(player.method_5477().getString()
                    + " hat im Kampf die Verbindung verloren - das zaehlt nicht").method_27692(class_124.field_1054), false);
            return;
        }

        // The last opponent is credited only if he is still online. A null opponent, as set by
        // tagForSeconds, or an absent one falls back to the other source.
        class_3222 killer = state.opponent == null ? null
                : server.method_3760().method_14602(state.opponent);
        class_1282 source = killer != null
                ? player.method_48923().method_48802(killer)
                : player.method_48923().method_48830();
        // markiert diesen Tod fuer istLogoutTod
        LOGOUT_TOD.add(player.method_5667());
        try {
            player.method_5643(source, Float.MAX_VALUE);
        } finally {
            LOGOUT_TOD.remove(player.method_5667());
        }
        ChibiHelden.LOGGER.info("[Combat] {} hat sich im Kampf ausgeloggt und ist gestorben", player.method_5477().getString());
        server.method_3760().method_43514(class_2561.method_43470(player.method_5477().getString()
                + " hat sich im Kampf ausgeloggt").method_27692(class_124.field_1061), false);
    }

    private static boolean istVerbindungsabbruch(class_2561 grund) {
        if (grund == null) return false;
        // The key check comes first. If that fails, the lowercased text is searched for any listed
        // phrase, so "Connection reset by peer" matches "connection reset". A null reason counts
        // as a deliberate logout.
        if (grund.method_10851() instanceof class_2588 t
                && ABBRUCH_SCHLUESSEL.contains(t.method_11022())) {
            return true;
        }
        String text = grund.getString().toLowerCase(Locale.ROOT);
        for (String muster : ABBRUCH_TEXTE) {
            if (text.contains(muster)) return true;
        }
        return false;
    }
}
