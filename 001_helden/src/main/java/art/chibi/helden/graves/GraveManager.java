/*
 * Turns a player's death into a grave. onDeath, hooked to ALLOW_DEATH, moves every non-empty
 * inventory stack plus any stacks queued by insGrab into a GrabsteinBlockEntity placed near the
 * death spot. It also spawns a tagged, named marker entity and records an Eintrag in GRAVES. On
 * every 20th server tick, tick checks each recorded grave whose chunk is loaded, and when the
 * container is empty or gone it removes the marker, the block and the entry. GRAVES is kept as
 * JSON: load runs at server start and sets savePath, and save does nothing until then.
 */
package art.chibi.helden.graves;

import art.chibi.helden.ChibiHelden;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3719;
import net.minecraft.class_5218;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Graeber fuer Spieler.
 *
 * Beim Tod kommt das Inventar in einen Grabstein mit Truhen-Inventar; der
 * Eintrag bleibt bestehen, solange der Behaelter nicht leer ist.
 * Wer den Grabstein abbaut, holt sich die Sachen als Items.
 */
public final class GraveManager {

    private GraveManager() {}

    /**
     * Zusaetzlich sammeln, was beim naechsten Sterben des Spielers mit ins
     * Grab soll.
     */
    public static void insGrab(UUID spieler, List<class_1799> sachen) {
        // Stacks queue per player UUID and are appended, so two calls before a death both end up
        // in the grave. EXTRA is emptied only in onDeath after the totem and keepInventory checks,
        // so a death skipped by those checks leaves the queue waiting for the next one.
        if (sachen == null || sachen.isEmpty()) return;
        EXTRA.computeIfAbsent(spieler, id -> new ArrayList<>()).addAll(sachen);
    }

    private static final long PUBLISH_AFTER_SECONDS = 0;
    /**
     * The tag added to each marker by setzeSchild and looked up by entferneSchild. Changing it
     * leaves markers already in the world unmatched.
     */
    private static final String TAG = "chibi_helden_grave";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This generic list type lets Gson rebuild Eintrag objects, rather than plain maps, when it
     * reads the save file.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<Eintrag>>() {}.getType();

    /**
     * Every grave still being watched. Entries are appended in onDeath, pruned in tick, replaced
     * wholesale in load and written out whole by save.
     */
    private static final List<Eintrag> GRAVES = new ArrayList<>();
    /** Sachen, die beim naechsten Tod mit in das Grab kommen. */
    private static final Map<UUID, List<class_1799>> EXTRA = new HashMap<>();
    private static Path savePath;
    private static int tickCounter = 0;

    /**
     * JSON record of one grave. Gson maps the field names directly, so renaming a field stops
     * files already written from reading back. world holds the dimension id string that weltVon
     * and findAt compare against.
     */
    private static final class Eintrag {
        String owner;
        String ownerName;
        String killer;
        String world;
        int x, y, z;
        long created;
    }

    /**
     * SERVER_STARTED triggers load, which sets savePath, so any save before it writes nothing. The
     * stopping hook writes the final state of GRAVES.
     */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register(GraveManager::onDeath);
        ServerTickEvents.END_SERVER_TICK.register(GraveManager::tick);
        ServerLifecycleEvents.SERVER_STARTED.register(GraveManager::load);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());
        ChibiHelden.LOGGER.info("[Grab] Modul geladen - Graeber sind fuer alle offen");
    }

    private static boolean darfHeran(class_3222 player, Eintrag grab) {
        return grab.killer != null && grab.killer.equals(player.method_5845());
    }

    /** Ein Totem der Unsterblichkeit in einer Hand rettet den Spieler erst nach ALLOW_DEATH. */
    public static boolean rettetTotem(class_3222 player, class_1282 source) {
        // Returns true only when the damage source lacks the tag class_8103.field_42242 and either
        // hand holds the totem item. onDeath then builds no grave, so the surviving player keeps
        // the inventory.
        return !source.method_48789(class_8103.field_42242)
                && (player.method_6047().method_31574(class_1802.field_8288)
                        || player.method_6079().method_31574(class_1802.field_8288));
    }

    /**
     * The checks below only decide whether a grave is built. The method returns true on every
     * path, including after a caught exception.
     */
    private static boolean onDeath(class_1309 entity, class_1282 source, float amount) {
        // Only server players in a server world get graves; any other entity dies normally.
        if (!(entity instanceof class_3222 player)) return true;
        if (!(player.method_37908() instanceof class_3218 world)) return true;
        // Totem: der Spieler stirbt nicht, sein Inventar bleibt
        if (rettetTotem(player, source)) return true;
        // Spielregel keepInventory: alles bleibt beim Spieler, kein Grab
        if (world.method_8450().method_8355(class_1928.field_19389)) return true;

        try {
            class_1661 inventory = player.method_31548();
            List<class_1799> sachen = new ArrayList<>();
            // Each non-empty slot is copied into sachen and then cleared, so the death handling
            // that follows finds those slots empty.
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (!stack.method_7960()) {
                    sachen.add(stack.method_7972());
                    inventory.method_5447(slot, class_1799.field_8037);
                }
            }
            // Queued extras are taken out here whether or not a grave is built. With an empty
            // inventory they alone are enough to make one.
            List<class_1799> zusatz = EXTRA.remove(player.method_5667());
            if (zusatz != null) sachen.addAll(zusatz);
            if (sachen.isEmpty()) return true;

            // If none of the tried spots passes, the chosen spot is overwritten by the grave block
            // anyway.
            class_2338 pos = findePlatz(world, player.method_24515());
            world.method_8501(pos, GrabRegistry.GRABSTEIN.method_9564());
            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof GrabsteinBlockEntity grabstein)) {
                // Stein konnte nicht gesetzt werden: Sachen fallen auf den Boden.
                for (class_1799 stack : sachen) player.method_5775(stack);
                return true;
            }
            // The owner's name replaces the default "Grab" title shown in the container's menu.
            grabstein.method_17488(class_2561.method_43470("Grab von " + player.method_5477().getString())
                    .method_27692(class_124.field_1080));
            for (int i = 0; i < sachen.size() && i < grabstein.method_5439(); i++) {
                grabstein.method_5447(i, sachen.get(i));
            }
            // Stacks beyond the container size are dropped at the player. With 60 stacks, indices
            // 0 to 53 fill the 54 slots and indices 54 to 59 are dropped here.
            for (int i = grabstein.method_5439(); i < sachen.size(); i++) {
                player.method_5775(sachen.get(i));
            }
            // Marks the block entity as changed after the slots were filled.
            grabstein.method_5431();

            setzeSchild(world, pos, player.method_5477().getString());

            // The killer is the attacking player if there is one, otherwise the dead player's own
            // UUID, so a new entry never has a null killer.
            UUID killer = source.method_5529() instanceof class_3222 toeter
                    ? toeter.method_5667() : player.method_5667();
            Eintrag grab = new Eintrag();
            grab.owner = player.method_5845();
            grab.ownerName = player.method_5477().getString();
            grab.killer = killer.toString();
            grab.world = world.method_27983().method_29177().toString();
            grab.x = pos.method_10263();
            grab.y = pos.method_10264();
            grab.z = pos.method_10260();
            grab.created = System.currentTimeMillis();
            // The entry is saved at once, so the file holds the grave even if the server stops
            // without reaching the stopping hook.
            GRAVES.add(grab);
            save();

            player.method_7353(class_2561.method_43470("Dein Grab steht bei "
                    + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260())
                    .method_27692(class_124.field_1054), false);
            ChibiHelden.LOGGER.info("[Grab] {} bei {} {} {}",
                    grab.ownerName, pos.method_10263(), pos.method_10264(), pos.method_10260());
        } catch (Exception e) {
            ChibiHelden.LOGGER.error("[Grab] konnte nicht angelegt werden", e);
        }
        return true; // der Tod geht normal weiter
    }

    /** Ein freier Platz etwas ueber der Todesstelle, sonst wenigstens darauf. */
    private static class_2338 findePlatz(class_3218 world, class_2338 start) {
        // Clamps y into method_31607()+1 to method_31600()-2, then tests at most eight blocks
        // upward (offsets 0 to 7) and takes the first whose state passes method_45474. For
        // example, a start at y 10 where y 10 and 11 fail and y 12 passes gives y 12. If all eight
        // fail, the clamped start is returned.
        class_2338 pos = start;
        if (pos.method_10264() < world.method_31607() + 1) {
            pos = new class_2338(pos.method_10263(), world.method_31607() + 1, pos.method_10260());
        }
        if (pos.method_10264() > world.method_31600() - 2) {
            pos = new class_2338(pos.method_10263(), world.method_31600() - 2, pos.method_10260());
        }
        for (int hoch = 0; hoch < 8; hoch++) {
            class_2338 versuch = pos.method_10086(hoch);
            if (world.method_8320(versuch).method_45474()) {
                return versuch;
            }
        }
        return pos;
    }

    private static void setzeSchild(class_3218 world, class_2338 pos, String name) {
        // A null result spawns no marker, but the grave itself still stands and is tracked.
        class_1531 schild = class_1299.field_6131.method_5883(world);
        if (schild == null) return;
        schild.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 0.6, pos.method_10260() + 0.5, 0, 0);
        schild.method_5648(true);
        schild.method_5684(true);
        schild.method_5875(true);
        schild.method_5803(true);
        schild.method_18799(class_243.field_1353);
        schild.method_5780(TAG);
        // The entity's state is round-tripped through nbt so the Marker flag can be set between
        // saving and reading it back.
        class_2487 nbt = new class_2487();
        schild.method_5647(nbt);
        nbt.method_10556("Marker", true); // Hitbox 0 - das Schild blockiert nicht
        schild.method_5651(nbt);
        schild.method_5665(class_2561.method_43470("Grab von " + name).method_27692(class_124.field_1080));
        schild.method_5880(true);
        world.method_8649(schild);
    }

    /**
     * A linear scan matching coordinates and dimension id; it returns null when no entry matches.
     */
    private static Eintrag findAt(class_1937 world, class_2338 pos) {
        String key = world.method_27983().method_29177().toString();
        for (Eintrag grab : GRAVES) {
            if (grab.x == pos.method_10263() && grab.y == pos.method_10264() && grab.z == pos.method_10260()
                    && grab.world.equals(key)) {
                return grab;
            }
        }
        return null;
    }

    /** Leere Graeber abraeumen: Schild, ggf. Grabstein. Voll bleibt stehen. */
    private static void tick(MinecraftServer server) {
        // The counter counts up to 20 and then resets, so the scan runs on every 20th call.
        if (++tickCounter < 20) return;
        tickCounter = 0;
        if (GRAVES.isEmpty()) return;

        boolean geaendert = false;
        Iterator<Eintrag> it = GRAVES.iterator();
        while (it.hasNext()) {
            Eintrag grab = it.next();
            class_3218 world = weltVon(server, grab.world);
            if (world == null) continue;
            class_2338 pos = new class_2338(grab.x, grab.y, grab.z);
            // Entries in unloaded chunks are kept untouched. The chunk coordinates are block x and
            // z shifted right by 4, so x = 37 gives chunk 2 and x = -1 gives chunk -1.
            if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) continue; // nicht raten

            class_2586 blockEntity = world.method_8321(pos);
            // Either a grave block entity or a class_3719 counts as the container. Any other block
            // entity, or none at all, means the grave is gone.
            class_1263 behaelter = (blockEntity instanceof GrabsteinBlockEntity
                    || blockEntity instanceof class_3719) ? (class_1263) blockEntity : null;
            if (behaelter == null || behaelter.method_5442()) {
                // Leer (oder der Behaelter ist schon weg): Schild weg,
                // Grabstein abbauen.
                entferneSchild(world, pos);
                if (behaelter != null) {
                    // The container is already empty, so the item scattering in GrabsteinBlock has
                    // nothing to drop when this replacement reaches it. When behaelter is null,
                    // the block at pos is left as it is.
                    world.method_8501(pos, class_2246.field_10124.method_9564());
                }
                it.remove();
                geaendert = true;
            }
        }
        // The file is saved at most once per scan, and only when at least one entry was dropped.
        if (geaendert) save();
    }

    private static void entferneSchild(class_3218 world, class_2338 pos) {
        // Discards every entity of this type that carries TAG and whose block position lies within
        // 2.0 of pos. The marker was spawned 0.6 above pos inside the same block, so it falls
        // within that radius.
        for (class_1531 schild : world.method_18198(class_1299.field_6131,
                entity -> entity.method_5752().contains(TAG)
                        && entity.method_24515().method_19771(pos, 2.0))) {
            schild.method_31472();
        }
    }

    /**
     * Returns null for a dimension id that matches no loaded world; tick then skips the entry and
     * keeps it.
     */
    private static class_3218 weltVon(MinecraftServer server, String id) {
        for (class_3218 world : server.method_3738()) {
            if (world.method_27983().method_29177().toString().equals(id)) {
                return world;
            }
        }
        return null;
    }

    private static void load(MinecraftServer server) {
        // The file is resolved inside the directory given by class_5218.field_24188. GRAVES is
        // cleared first, so a second server start in the same process does not duplicate entries.
        // A missing file, a JSON null or a read error each leave the list empty.
        savePath = server.method_27050(class_5218.field_24188).resolve("chibi-helden-graeber.json");
        GRAVES.clear();
        if (!Files.exists(savePath)) return;
        try {
            List<Eintrag> gelesen = GSON.fromJson(
                    Files.readString(savePath, StandardCharsets.UTF_8), LIST_TYPE);
            if (gelesen != null) GRAVES.addAll(gelesen);
            ChibiHelden.LOGGER.info("[Grab] {} Graeber geladen", GRAVES.size());
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Grab] Datei konnte nicht gelesen werden", e);
        }
    }

    private static void save() {
        // Writes nothing until load has set savePath, and each call rewrites the whole file from
        // GRAVES.
        if (savePath == null) return;
        try {
            Files.writeString(savePath, GSON.toJson(GRAVES), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChibiHelden.LOGGER.error("[Grab] Datei konnte nicht geschrieben werden", e);
        }
    }
}
