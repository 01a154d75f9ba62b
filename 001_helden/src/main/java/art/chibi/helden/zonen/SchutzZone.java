package art.chibi.helden.zonen;

import art.chibi.helden.ChibiHelden;
import art.chibi.helden.combat.CombatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1684;
import net.minecraft.class_1690;
import net.minecraft.class_1701;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7264;
import net.minecraft.server.MinecraftServer;

/**
 * PvP-Schutz: in Zonen mit Art "pvpfrei" darf kein Spieler einem anderen Schaden zufuegen.
 *
 * Was der Schutz abdeckt:
 *  - Schaden zwischen Spielern, direkt oder ueber Geschosse
 *  - Spieler im Kampf kommen nicht in die Zone hinein
 *  - Enderperlen von Spielern im Kampf, Boote, TNT, Creeper und TNT-Loren
 *    werden alle paar Ticks aus der Zone geraeumt
 *  - TNT, Feuer und Lava duerfen in der Zone nicht gesetzt werden
 */
public final class SchutzZone {

    /** Mindestabstand zwischen zwei Meldungen an denselben Spieler, in Ticks. */
    private static final int MELDESPERRE = 40;

    /** Alle wie viele Ticks die Zonen geraeumt werden. */
    private static final int RAEUM_TAKT = 4;

    private static final Map<UUID, Long> LETZTE_MELDUNG = new HashMap<>();

    /** Letzte Stelle ausserhalb der Zonen, an der der Spieler auf dem Boden stand. */
    private static final Map<UUID, class_243> LETZTE_STELLE = new HashMap<>();
    /** Die Welt, in der die letzte Stelle liegt. */
    private static final Map<UUID, class_5321<class_1937>> LETZTE_WELT = new HashMap<>();

    private SchutzZone() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(SchutzZone::pruefe);
        ServerTickEvents.END_SERVER_TICK.register(SchutzZone::tick);
        UseBlockCallback.EVENT.register(SchutzZone::pruefePlatzieren);
        UseItemCallback.EVENT.register(SchutzZone::pruefeEimer);
        ChibiHelden.LOGGER.info("[Zonen] PvP-Schutz aktiv");
    }

    /** Meldung in der Aktionsleiste, hoechstens einmal je MELDESPERRE Ticks. */
    private static void melde(class_3222 player, String text) {
        // The value is in server ticks and is stored only when a message is shown. After a message
        // at tick 100, one at tick 139 is dropped and one at tick 140 goes out.
        long jetzt = player.method_5682().method_3780();
        Long letzte = LETZTE_MELDUNG.get(player.method_5667());
        if (letzte != null && jetzt - letzte < MELDESPERRE) {
            return;
        }
        LETZTE_MELDUNG.put(player.method_5667(), jetzt);
        player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1075), true);
    }

    /**
     * Returning false cancels the damage. Only player-on-player hits reach the zone check, and a
     * hit is blocked when either side stands in a zone, so shooting into or out of a zone are both
     * stopped.
     */
    private static boolean pruefe(class_1309 entity, class_1282 source, float amount) {
        if (!(entity instanceof class_3222 opfer)) {
            return true; // nur Treffer auf Spieler sind unser Fall
        }
        class_3222 angreifer = spielerHinter(source);
        if (angreifer == null || angreifer.method_5667().equals(opfer.method_5667())) {
            return true; // kein Spieler als Angreifer oder Selbstschaden
        }
        // geschuetzt, sobald Opfer oder Angreifer in einer Zone stehen
        Zone zone = schuetzt(opfer);
        if (zone == null) {
            zone = schuetzt(angreifer);
        }
        if (zone == null) {
            return true;
        }
        melde(angreifer, "Hier ist PvP aus (" + zone.name + ")");
        return false;
    }

    /**
     * The first pvpfrei zone in list order that holds the player's block position in the player's
     * own world wins; null means unprotected.
     */
    private static Zone schuetzt(class_3222 player) {
        String welt = player.method_51469().method_27983().method_29177().toString();
        for (Zone zone : ZonenManager.zonen()) {
            if (Zone.ART_PVPFREI.equals(zone.art) && welt.equals(zone.welt) && zone.enthaelt(player.method_24515())) {
                return zone;
            }
        }
        return null;
    }

    /** Der Spieler hinter einer Schadensquelle -- ob Pfeil, Hieb oder Wurf. */
    private static class_3222 spielerHinter(class_1282 source) {
        class_1297 angreifer = source.method_5529();
        if (angreifer instanceof class_3222 player) {
            return player;
        }
        class_1297 direkt = source.method_5526();
        if (direkt instanceof class_3222 direkter) {
            return direkter;
        }
        return null; // kein Spieler dahinter
    }

    /** Verhindert, dass TNT, Feuer oder Lava in einer Zone gesetzt werden. */
    private static class_1269 pruefePlatzieren(class_1657 player, class_1937 world,
                                               class_1268 hand, class_3965 treffer) {
        // Client-side calls and non-server players pass unchanged; the check runs only on the
        // server.
        if (world.field_9236 || !(player instanceof class_3222 spieler)) {
            return class_1269.field_5811;
        }
        class_1799 inHand = player.method_5998(hand);
        String was = verboten(inHand);
        if (was == null) {
            return class_1269.field_5811;
        }
        class_2338 angeklickt = treffer.method_17777();
        // Both the clicked block and its neighbour on the clicked face are checked, because the
        // placed block lands in the neighbour. This also stops placing into a zone edge from
        // outside.
        if (!inZone(spieler, angeklickt) && !inZone(spieler, angeklickt.method_10093(treffer.method_17780()))) {
            return class_1269.field_5811;
        }
        melde(spieler, was + " geht in der Schutzzone nicht");
        return class_1269.field_5814;
    }

    /**
     * Lava-Eimer: wir fragen selbst, auf welchen Block der Spieler zielt, und
     * lehnen das Ausgiessen ab, wenn der Block oder sein Nachbar in einer Zone liegt.
     */
    private static class_1271<class_1799> pruefeEimer(class_1657 player, class_1937 world, class_1268 hand) {
        class_1799 inHand = player.method_5998(hand);
        if (world.field_9236 || !(player instanceof class_3222 spieler) || !inHand.method_31574(class_1802.field_8187)) {
            return class_1271.method_22430(inHand);
        }
        // The look ray reaches 5 blocks. If it hits no block, the bucket is allowed.
        class_239 ziel = player.method_5745(5.0D, 0.0F, true);
        if (!(ziel instanceof class_3965 treffer)) {
            return class_1271.method_22430(inHand);
        }
        class_2338 angeklickt = treffer.method_17777();
        if (!inZone(spieler, angeklickt) && !inZone(spieler, angeklickt.method_10093(treffer.method_17780()))) {
            return class_1271.method_22430(inHand);
        }
        melde(spieler, "Lava geht in der Schutzzone nicht");
        return class_1271.method_22431(inHand);
    }

    /** Was genau verboten ist, oder null. */
    private static String verboten(class_1799 stack) {
        // The first match wins, and the label returned is used in the message.
        if (stack.method_31574(class_1802.field_8626) || stack.method_31574(class_1802.field_8069)) {
            return "TNT";
        }
        if (stack.method_31574(class_1802.field_8884) || stack.method_31574(class_1802.field_8814)) {
            return "Feuer machen";
        }
        if (stack.method_31574(class_1802.field_8187)) {
            return "Lava";
        }
        return null;
    }

    /**
     * Same test as schuetzt, but for any block position in the player's world.
     */
    private static boolean inZone(class_3222 spieler, class_2338 pos) {
        String welt = spieler.method_51469().method_27983().method_29177().toString();
        for (Zone zone : ZonenManager.zonen()) {
            if (Zone.ART_PVPFREI.equals(zone.art) && welt.equals(zone.welt) && zone.enthaelt(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts ticks between sweeps, so the zones are swept on every RAEUM_TAKT-th tick: ticks 4, 8,
     * 12 and so on.
     */
    private static int zaehler = 0;

    private static void tick(MinecraftServer server) {
        // The combat check runs every tick, unlike the sweep below.
        for (class_3222 player : server.method_3760().method_14571()) {
            haltDraussen(player);
        }
        if (++zaehler >= RAEUM_TAKT) {
            zaehler = 0;
            for (Zone zone : ZonenManager.zonen()) {
                if (!Zone.ART_PVPFREI.equals(zone.art)) {
                    continue;
                }
                // Zones whose world cannot be resolved are skipped.
                class_3218 world = ZonenManager.weltVon(server, zone);
                if (world == null) {
                    continue;
                }
                for (class_1684 perle : world.method_18023(class_1299.field_6082, zone.kasten(),
                        p -> true)) {
                    // Only pearls thrown by a player in combat are removed; all other pearls keep
                    // flying.
                    if (perle.method_24921() instanceof class_3222 werfer && CombatManager.isInCombat(werfer)) {
                        perle.method_31472();
                        melde(werfer, "Enderperlen fliegen im Kampf nicht in die Schutzzone");
                        ChibiHelden.LOGGER.info("[Zonen] Enderperle von {} in Zone {} geloescht",
                                werfer.method_5477().getString(), zone.name);
                    }
                }
                raeumeBoote(world, zone);
                raeumeSprengstoff(world, zone);
            }
        }
    }

    /**
     * Merkt sich die letzte Stelle draussen; wer im Kampf in eine Zone geraet,
     * wird dorthin zurueckgesetzt, notfalls an den naechsten Rand ausserhalb.
     */
    private static void haltDraussen(class_3222 player) {
        Zone zone = schuetzt(player);
        if (zone == null) {
            // A spot is remembered only while outside every zone and on the ground, so a mid-air
            // position is never used as the return point.
            if (player.method_24828()) {
                LETZTE_STELLE.put(player.method_5667(), player.method_19538());
                LETZTE_WELT.put(player.method_5667(), player.method_37908().method_27983());
            }
            return;
        }
        // Players out of combat may stay in the zone.
        if (!CombatManager.isInCombat(player)) {
            return;
        }
        class_243 zurueck = LETZTE_STELLE.get(player.method_5667());
        // A spot from another world (after a portal) is not used; the nearest edge is.
        if (zurueck == null || !player.method_37908().method_27983().equals(LETZTE_WELT.get(player.method_5667()))) {
            zurueck = randAussen(player, zone);
        }
        player.field_13987.method_14363(zurueck.field_1352, zurueck.field_1351, zurueck.field_1350,
                player.method_36454(), player.method_36455());
        // Velocity is zeroed so leftover momentum does not carry the player straight back in.
        player.method_18799(class_243.field_1353);
        player.field_6037 = true;
        melde(player, "Im Kampf kommst du hier nicht rein");
    }

    /** Der naechste Punkt knapp ausserhalb der Zone, waagerecht gesucht. */
    private static class_243 randAussen(class_3222 player, Zone zone) {
        // The distance to each side is measured to the block just outside the zone. With x1=10,
        // x2=20 and x=12.3, west is 3.3 and east is 9.7, so the target is x=8.5, the middle of
        // block 8, one block clear of the edge. On a tie, west wins over east, east over north,
        // and north over south. Height is kept.
        class_243 p = player.method_19538();
        double westen = p.field_1352 - (zone.x1 - 1);
        double osten = zone.x2 + 2 - p.field_1352;
        double norden = p.field_1350 - (zone.z1 - 1);
        double sueden = zone.z2 + 2 - p.field_1350;
        double kleinste = Math.min(Math.min(westen, osten), Math.min(norden, sueden));
        if (kleinste == westen) {
            return new class_243(zone.x1 - 1.5, p.field_1351, p.field_1350);
        }
        if (kleinste == osten) {
            return new class_243(zone.x2 + 2.5, p.field_1351, p.field_1350);
        }
        if (kleinste == norden) {
            return new class_243(p.field_1352, p.field_1351, zone.z1 - 1.5);
        }
        return new class_243(p.field_1352, p.field_1351, zone.z2 + 2.5);
    }

    /** Entfernt gezuendetes TNT, Creeper und TNT-Loren aus der Zone. */
    private static void raeumeSprengstoff(class_3218 world, Zone zone) {
        for (class_1541 tnt : world.method_18023(class_1299.field_6063, zone.kasten(), t -> true)) {
            tnt.method_31472();
            ChibiHelden.LOGGER.info("[Zonen] TNT in Zone {} geloescht", zone.name);
        }
        // Creepers are removed without any drop.
        for (class_1548 creeper : world.method_18023(class_1299.field_6046, zone.kasten(), c -> true)) {
            creeper.method_31472();
        }
        // die Lore verschwindet, das TNT bleibt als Gegenstand liegen
        for (class_1701 lore : world.method_18023(class_1299.field_6053, zone.kasten(), l -> true)) {
            // The item is dropped before the cart is discarded, at the cart's position.
            wirfHin(world, lore, new class_1799(class_1802.field_8069));
            lore.method_31472();
            ChibiHelden.LOGGER.info("[Zonen] TNT-Lore in Zone {} entfernt", zone.name);
        }
    }

    /** Boote und Boote mit Kiste werden aus der Zone geraeumt. */
    private static void raeumeBoote(class_3218 world, Zone zone) {
        for (class_1690 boot : world.method_18023(class_1299.field_6121, zone.kasten(), b -> true)) {
            entferneBoot(world, zone, boot);
        }
        for (class_1690 boot : world.method_18023(class_1299.field_38096, zone.kasten(), b -> true)) {
            entferneBoot(world, zone, boot);
        }
    }

    /** Raeumt ein Gefaehr: Passagiere raus, Inhalt fallen lassen, das Ding selbst weg. */
    private static void entferneBoot(class_3218 world, Zone zone, class_1690 boot) {
        for (class_1297 fahrgast : boot.method_5685()) {
            fahrgast.method_5848(); // absteigen, sonst haengt er am verschwundenen Boot
            if (fahrgast instanceof class_3222 spieler) {
                melde(spieler, "Boote kommen nicht in die Schutzzone");
            }
        }
        // Contents are dropped as copies and the list is then emptied, so the items exist only as
        // the dropped ones.
        if (boot instanceof class_7264 kiste) {
            for (class_1799 stack : kiste.method_42278()) {
                if (!stack.method_7960()) {
                    wirfHin(world, boot, stack.method_7972());
                }
            }
            kiste.method_42278().clear();
        }
        // The boat's own item is dropped as well.
        wirfHin(world, boot, new class_1799(boot.method_7557()));
        boot.method_31472();
        ChibiHelden.LOGGER.info("[Zonen] Boot in Zone {} entfernt", zone.name);
    }

    /**
     * The item appears half a block above the entity's position.
     */
    private static void wirfHin(class_3218 world, class_1297 wo, class_1799 stack) {
        world.method_8649(new class_1542(world, wo.method_23317(), wo.method_23318() + 0.5,
                wo.method_23321(), stack));
    }
}
