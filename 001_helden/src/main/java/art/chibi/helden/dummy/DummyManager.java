package art.chibi.helden.dummy;

import art.chibi.helden.ChibiHelden;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2604;
import net.minecraft.class_2613;
import net.minecraft.class_2703;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

/**
 * Der Ausloggen-Dummy: Wer ausloggt, bleibt noch eine Weile als Figur sichtbar,
 * mit einem Countdown ueber dem Kopf. Die Figur existiert nur als Pakete bei den
 * Zuschauern, nicht in der Welt.
 */
public final class DummyManager {

    private DummyManager() {}

    /** So lange bleibt die Figur sichtbar (Sekunden). */
    public static final int SECONDS = 10;

    /**
     * Uses 20 ticks per second, so 10 seconds give 200 ticks.
     */
    private static final int TICKS = SECONDS * 20;
    // Genau ueber dem Kopf
    private static final double LABEL_OFFSET = 2.1;
    // Befehls-Tag, an dem liegengebliebene Namenstraeger erkannt werden
    private static final String TAG = "chibi_helden_dummy";

    /**
     * removeAtTick is an absolute server tick. lastShownSeconds starts at -1, so the first tick
     * always sends the countdown text.
     */
    private static final class Dummy {
        final class_3222 fake;
        final class_1531 label;
        final long removeAtTick;
        int lastShownSeconds = -1;

        Dummy(class_3222 fake, class_1531 label, long removeAtTick) {
            this.fake = fake;
            this.label = label;
            this.removeAtTick = removeAtTick;
        }
    }

    private static final List<Dummy> ACTIVE = new ArrayList<>();

    public static void register() {
        // Ausloggen startet den Countdown
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
            spawn(handler.method_32311(), false));

        ServerTickEvents.END_SERVER_TICK.register(DummyManager::tick);

        // Beim Start und bei jedem Einlogger die liegengebliebenen Namenstraeger wegraeumen
        ServerLifecycleEvents.SERVER_STARTED.register(DummyManager::cleanUpLeftovers);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            cleanUpLeftovers(server));

        // Herunterfahren: jede Figur bei den Zuschauern entfernen und die Liste leeren
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The count is read before clear() so the log line can report it.
            int offen = ACTIVE.size();
            for (Dummy d : ACTIVE) {
                hideFromAll(server, d);
            }
            ACTIVE.clear();
            // Runs after clear(), so no label is exempt and every stand carrying TAG is removed.
            cleanUpLeftovers(server);
            if (offen > 0) {
                ChibiHelden.LOGGER.info("[Dummy] {} Figuren beim Herunterfahren entfernt", offen);
            }
        });
    }

    /**
     * Zeigt allen Zuschauern eine Kopie des Spielers samt Countdown-Beschriftung.
     * Den Spieler selbst nur, wenn includeSelf gesetzt ist.
     */
    public static boolean spawn(class_3222 player, boolean includeSelf) {
        if (player == null || player.method_5682() == null) return false;
        if (!(player.method_37908() instanceof class_3218 level)) return false;
        MinecraftServer server = player.method_5682();

        try {
            // Die Figur ist eine Kopie des Echten mit eigener UUID
            GameProfile own = player.method_7334();
            // A fresh random UUID keeps the figure apart from the real player. The removal packet
            // uses this UUID, so the real player's entry is left alone.
            GameProfile neu = new GameProfile(UUID.randomUUID(), own.getName());
            // Skin und Umhang stecken in den Properties
            neu.getProperties().putAll(own.getProperties());
            // The figure is never added to the level; it exists only in the packets sent in
            // showTo.
            class_3222 fake = new class_3222(server, level, neu);
            fake.method_5808(player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455());
            fake.method_5847(player.method_5791());

            // May be null; showTo, tick and hideFromAll all check for that.
            class_1531 label = buildLabel(level, player);

            // Only players online right now get the figure. Anyone who joins later never receives
            // the spawn packets.
            for (class_3222 viewer : server.method_3760().method_14571()) {
                if (viewer == player && !includeSelf) continue;
                showTo(viewer, fake, label);
            }
            // Expires 200 ticks after the current server tick.
            ACTIVE.add(new Dummy(fake, label, server.method_3780() + TICKS));
            return true;
        } catch (Exception e) {
            ChibiHelden.LOGGER.error("[Dummy] Figur konnte nicht gesetzt werden", e);
            return false;
        }
    }

    /** Baut die Beschriftung ueber der Figur - ein unsichtbarer Ruestungsstaender mit Namen. */
    private static class_1531 buildLabel(class_3218 level, class_3222 player) {
        class_1531 display = class_1299.field_6131.method_5883(level);
        // A null result means the figure is shown without a countdown.
        if (display == null) return null;

        display.method_5808(player.method_23317(), player.method_23318() + LABEL_OFFSET, player.method_23321(), 0.0f, 0.0f);
        display.method_5648(true);
        display.method_5875(true);
        display.method_5803(true);
        display.method_18799(class_243.field_1353);
        // Marker-Flag gibt es nur ueber NBT
        class_2487 nbt = new class_2487();
        // The entity is written to NBT first, changed, then read back, so its other saved values
        // stay as they are.
        display.method_5647(nbt);
        nbt.method_10556("Marker", true);
        display.method_5651(nbt);
        display.method_5665(class_2561.method_43470(String.valueOf(SECONDS))
            .method_27695(class_124.field_1061, class_124.field_1067));
        display.method_5880(true);
        return display;
    }

    /** Zeigt einem Zuschauer die Figur samt Beschriftung. */
    private static void showTo(class_3222 viewer, class_3222 fake, class_1531 label) {
        // Tablisten-Eintrag, damit der Client das Profil samt Skin kennt
        viewer.field_13987.method_14364(new class_2703(
            EnumSet.of(class_2703.class_5893.field_29136), List.of(fake)));
        // Spielerfigur erscheinen lassen
        viewer.field_13987.method_14364(new class_2613(fake));
        if (label != null) {
            // Beschriftung in der Luft anzeigen
            viewer.field_13987.method_14364(new class_2604(label));
            // Schickt den Text
            sendLabelText(viewer, label);
        }
    }

    /** Schickt einem Zuschauer die Metadaten der Beschriftung (Name, Sichtbarkeit). */
    private static void sendLabelText(class_3222 viewer, class_1531 label) {
        // Nothing is sent when the data tracker returns null.
        List<class_2945.class_7834<?>> eintraege =
            label.method_5841().method_46357();
        if (eintraege != null) {
            viewer.field_13987.method_14364(new class_2739(
                label.method_5628(), eintraege));
        }
    }

    private static void tick(MinecraftServer server) {
        // Alle 100 Ticks liegengebliebene Namenstraeger wegraeumen
        if (++cleanupCounter >= 100) {
            cleanupCounter = 0;
            cleanUpLeftovers(server);
        }

        if (ACTIVE.isEmpty()) return;

        long now = server.method_3780();
        Iterator<Dummy> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Dummy d = it.next();
            // Removal goes through the iterator so the list can shrink while it is being walked.
            if (now >= d.removeAtTick) {
                hideFromAll(server, d);
                it.remove();
                continue;
            }
            // Restzeit auf ganze Sekunden aufgerundet; nur bei Aenderung neu senden
            int left = (int) ((d.removeAtTick - now + 19) / 20);

            // The text changes about once per second, so updates go out once per second, not every
            // tick.
            if (d.label != null && left != d.lastShownSeconds) {
                d.lastShownSeconds = left;
                d.label.method_5665(class_2561.method_43470(String.valueOf(left))
                    .method_27695(class_124.field_1061, class_124.field_1067));
                List<class_2945.class_7834<?>> eintraege =
                    d.label.method_5841().method_46357();
                if (eintraege != null) {
                    // The update goes to every player online, including players who never received
                    // this figure.
                    for (class_3222 viewer : server.method_3760().method_14571()) {
                        viewer.field_13987.method_14364(new class_2739(
                            d.label.method_5628(), eintraege));
                    }
                }
            }
        }
    }

    /** Nimmt die Figur raus - Spieler-Eintrag und Beschriftung gehoeren zusammen. */
    private static void hideFromAll(MinecraftServer server, Dummy d) {
        try {
            // The label's id is only included when a label exists.
            int[] voll = d.label != null
                ? new int[]{d.fake.method_5628(), d.label.method_5628()}
                : new int[]{d.fake.method_5628()};
            for (class_3222 viewer : server.method_3760().method_14571()) {
                viewer.field_13987.method_14364(new class_2716(voll));
                viewer.field_13987.method_14364(new class_7828(
                    List.of(d.fake.method_5667())));
            }
        } catch (Exception e) {
            ChibiHelden.LOGGER.error("[Dummy] Figur konnte nicht entfernt werden", e);
        }
    }

    /**
     * Raeumt liegengebliebene Namenstraeger (mit TAG) aus allen Welten weg.
     * Die Beschriftungen laufender Figuren bleiben unangetastet.
     */
    private static void cleanUpLeftovers(MinecraftServer server) {
        Set<UUID> laufend = new HashSet<>();
        // Labels of running figures are collected so the filter below skips them.
        for (Dummy d : ACTIVE) if (d.label != null) laufend.add(d.label.method_5667());

        int removed = 0;
        for (class_3218 welt : server.method_3738()) {
            for (class_1531 stand : welt.method_18198(class_1299.field_6131,
                    entity -> entity.method_5752().contains(TAG)
                        && !laufend.contains(entity.method_5667()))) {
                stand.method_31472();
                removed++;
            }
        }
        if (removed > 0) {
            ChibiHelden.LOGGER.info("[Dummy] {} alte Namenstraeger entfernt", removed);
        }
    }

    private static int cleanupCounter = 0; // Ticks seit dem letzten Aufraeumen
}
