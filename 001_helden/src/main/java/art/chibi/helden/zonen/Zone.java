package art.chibi.helden.zonen;

import net.minecraft.class_2338;
import net.minecraft.class_238;

/**
 * Eine gespeicherte Zone -- ein Kasten aus Positionen, plus was in ihr gilt.
 *
 * Arten: "end" und "pvpfrei" (Spieler-gegen-Spieler verboten).
 */
public class Zone {

    public static final String ART_END = "end";
    public static final String ART_PVPFREI = "pvpfrei"; // SpielerToeten verboten

    /**
     * These fields are public and filled by Gson when zones are loaded.
     */
    public String name;
    /**
     * Zones without a stored art fall back to "end", because the empty constructor keeps this
     * initializer.
     */
    public String art = ART_END;
    public String welt;             // z.B. "minecraft:the_nether"
    /**
     * Only the constructor sorts the corners. Values read by Gson are used as stored.
     */
    public int x1, y1, z1;          // Ecke A (immer das Minimum)
    public int x2, y2, z2;          // Ecke B (immer das Maximum)

    public Zone() {
        // Gson braucht den leeren Konstruktor
    }

    public Zone(String name, String art, String welt, class_2338 a, class_2338 b) {
        this.name = name;
        this.art = art;
        this.welt = welt;
        // Ecken sortieren, damit "von" nicht kleiner sein muss als "bis"
        this.x1 = Math.min(a.method_10263(), b.method_10263());
        this.y1 = Math.min(a.method_10264(), b.method_10264());
        this.z1 = Math.min(a.method_10260(), b.method_10260());
        this.x2 = Math.max(a.method_10263(), b.method_10263());
        this.y2 = Math.max(a.method_10264(), b.method_10264());
        this.z2 = Math.max(a.method_10260(), b.method_10260());
    }

    /**
     * Both ends are inclusive, so x1=0 and x2=2 contain 0, 1 and 2.
     */
    public boolean enthaelt(class_2338 pos) {
        return pos.method_10263() >= x1 && pos.method_10263() <= x2
                && pos.method_10264() >= y1 && pos.method_10264() <= y2
                && pos.method_10260() >= z1 && pos.method_10260() <= z2;
    }

    /** Der Kasten als Box, die obersten Bloecke eingeschlossen. */
    public class_238 kasten() {
        // The +1 covers the full last block, so x1=0 and x2=2 give a box from 0 to 3.
        return new class_238(x1, y1, z1, x2 + 1D, y2 + 1D, z2 + 1D);
    }

    /** Der Kasten, nach aussen gewachsen -- fuer Regeln, die kurz davor wirken. */
    public class_238 kastenMitRand(double rand) {
        return kasten().method_1014(rand);
    }

    public class_2338 mitte() {
        // Integer division truncates toward zero, so x1=-3 and x2=0 give -1.
        return new class_2338((x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2);
    }

    public long groesse() {
        // The long cast comes before the multiplication, so 3000 x 384 x 3000 = 3,456,000,000 does
        // not overflow int.
        return (long) (x2 - x1 + 1) * (y2 - y1 + 1) * (z2 - z1 + 1);
    }

    public String masse() {
        // Edges are counted inclusively, so a one-block-high zone shows 1.
        return (x2 - x1 + 1) + " x " + (y2 - y1 + 1) + " x " + (z2 - z1 + 1);
    }
}
