/*
 * Fills the box between two corners with one block state, spread over several server ticks. The
 * constructor sorts the corners and puts a cursor at the minimum corner. Each schritt call visits
 * JE_TICK positions, with x changing fastest, then z, then y, and returns true after the last one.
 * Progress goes to the requesting player in 20-percent steps. Completion or abbrechen sets fertig,
 * after which schritt returns true at once.
 */
package art.chibi.helden.zonen;

import art.chibi.helden.ChibiHelden;

import net.minecraft.class_124;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Füllt den Quader zwischen zwei Ecken mit einem Block, verteilt auf
 * {@link #JE_TICK} Bloecke je Server-Tick statt als eine einzige Lagspitze.
 *
 * Bloecke in nicht geladenen Chunks werden uebersprungen.
 */
public class FuellAuftrag {

    /** Bloecke pro Server-Tick. Bei 20 TPS also rund 80.000 Bloecke in der Sekunde. */
    private static final int JE_TICK = 4096;

    /** Damit einer nicht aus Versehen "von Welt bis Welt" ausfuellt. */
    public static final long MAX_BLOECKE = 2_000_000;

    private final class_3218 world;
    private final class_3222 auftraggeber;
    private final class_2680 ziel;
    private final boolean auchLuft;

    /**
     * Inclusive bounds: the minimum corner is in x1/y1/z1 and the maximum corner in x2/y2/z2.
     */
    private final int x1, y1, z1, x2, y2, z2;
    private final long gesamt;

    /**
     * Cursor for the next position to visit; it carries over from one schritt call to the next.
     */
    private int x, y, z;
    private long erledigt = 0;
    private long geaendert = 0;
    /**
     * Last reported percentage, kept as a multiple of 20.
     */
    private int letzteMeldung = 0;
    private boolean fertig = false;

    public FuellAuftrag(class_3218 world, class_3222 auftraggeber,
                        class_2338 ecke1, class_2338 ecke2, class_2680 ziel, boolean auchLuft) {
        this.world = world;
        this.auftraggeber = auftraggeber;
        this.ziel = ziel;
        this.auchLuft = auchLuft;

        this.x1 = Math.min(ecke1.method_10263(), ecke2.method_10263());
        this.y1 = Math.min(ecke1.method_10264(), ecke2.method_10264());
        this.z1 = Math.min(ecke1.method_10260(), ecke2.method_10260());
        this.x2 = Math.max(ecke1.method_10263(), ecke2.method_10263());
        this.y2 = Math.max(ecke1.method_10264(), ecke2.method_10264());
        this.z2 = Math.max(ecke1.method_10260(), ecke2.method_10260());

        this.x = x1;
        this.y = y1;
        this.z = z1;

        // The cast comes before the multiplication so the product is a long; for example, corners
        // (0,0,0) and (9,4,19) give 10*5*20 = 1000.
        this.gesamt = (long) (x2 - x1 + 1) * (y2 - y1 + 1) * (z2 - z1 + 1);
    }

    public long gesamt() {
        return gesamt;
    }

    public boolean fertig() {
        return fertig;
    }

    /** Ein Tick voll. true = erledigt. */
    public boolean schritt() {
        if (fertig) return true;

        // One mutable position is reused for every block in this tick.
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < JE_TICK; i++) {
            pos.method_10103(x, y, z);
            if (world.method_8393(x >> 4, z >> 4)) {
                class_2680 jetzt = world.method_8320(pos);
                // When the current state is the same object as the target, the write is skipped,
                // so geaendert counts only actual changes.
                if (anfassen(jetzt) && jetzt != ziel) {
                    world.method_8652(pos, ziel, 2);
                    geaendert++;
                }
            }

            // Every visited position counts here, even one skipped because its chunk is not
            // loaded, so progress still reaches 100 percent.
            erledigt++;
            if (++x > x2) {
                x = x1;
                if (++z > z2) {
                    z = z1;
                    if (++y > y2) {
                        abschliessen();
                        return true;
                    }
                }
            }
        }

        melde();
        return false;
    }

    private boolean anfassen(class_2680 jetzt) {
        if (auchLuft) return true;
        // Standard: Luft bleibt Luft, und Bloecke mit Fluessigkeit bleiben auch.
        if (jetzt.method_26215()) return false;
        return jetzt.method_26227().method_15769();
    }

    private void melde() {
        // Example: 2600 of 10000 gives 26, which is at least 0+20, so "20 %" is reported and
        // letzteMeldung becomes 20; the next report comes at 40 or more.
        int prozent = (int) (erledigt * 100 / Math.max(1, gesamt));
        if (prozent >= letzteMeldung + 20) {
            letzteMeldung = prozent - (prozent % 20);
            sage(class_2561.method_43470("... " + letzteMeldung + " %").method_27692(class_124.field_1080));
        }
    }

    private void abschliessen() {
        fertig = true;
        sage(class_2561.method_43470("Fertig: " + geaendert + " Bloecke gesetzt (von " + gesamt + " im Bereich)")
                .method_27692(class_124.field_1060));
        ChibiHelden.LOGGER.info("[Zonen] Fuellauftrag fertig - {} von {} Bloecken geaendert", geaendert, gesamt);
    }

    /** Abbruch: ab dem naechsten Tick wird nichts mehr gesetzt. */
    public void abbrechen() {
        // The cursor is left as it is; the fertig check at the top of schritt ends all later
        // calls.
        fertig = true;
        sage(class_2561.method_43470("Abgebrochen nach " + geaendert + " Bloecken.").method_27692(class_124.field_1054));
    }

    private void sage(class_2561 text) {
        // Messages are dropped when there is no requester or method_31481 reports true for it.
        if (auftraggeber != null && !auftraggeber.method_31481()) {
            auftraggeber.method_7353(text, false);
        }
    }

    /** Luft als Ziel, etwa zum Leeren eines Bereichs. */
    public static class_2680 luft() {
        return class_2246.field_10124.method_9564();
    }
}
