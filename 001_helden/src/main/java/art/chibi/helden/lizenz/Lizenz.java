/*
 * Decides whether the mod may run by reading a key from chibi-helden.toml in the Fabric config
 * folder and comparing its SHA-256 hex digest with ERWARTET. pruefe drives this: it finds the
 * file, gets the value from leseSchluessel, hashes it with hash and compares the result. Only a
 * full match sets the static erlaubt flag that istErlaubt reports; each failure logs through
 * schweige and returns false. register is separate and only hooks player joins. istErlaubt reports
 * false until pruefe has succeeded.
 */
package art.chibi.helden.lizenz;

import art.chibi.helden.ChibiHelden;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Der Lizenz-Wächter.
 *
 * Vergleicht den SHA-256 des Schlüssels aus der chibi-helden.toml im
 * Konfigurationsordner mit dem erwarteten Wert. Das Ergebnis liefert
 * {@link #istErlaubt()}.
 */
public final class Lizenz {

    /** Kanal-Kopfzeile ("chibi-helden:willkommen"). */
    public static final class_2960 WILLKOMMEN = new class_2960("chibi-helden", "willkommen");

    // SHA-256 (hex) des gueltigen Schluessels aus chibi-helden.toml
    private static final String ERWARTET =
            "12dc0059e562d280316508a92f9ba2db9f60565390e15c216dcd71fa43f4299f";


    private static final String DATEI = "chibi-helden.toml";

    /**
     * Starts false and is only ever set to true, in pruefe; no shown code resets it, so a later
     * failed check leaves an earlier success standing.
     */
    private static boolean erlaubt = false;

    private Lizenz() {}

    public static boolean istErlaubt() {
        return erlaubt;
    }

    /** Liest den Schluessel und vergleicht seinen Hash mit dem erwarteten Wert. */
    public static boolean pruefe() {
        Path pfad = FabricLoader.getInstance().getConfigDir().resolve(DATEI);

        // A missing file fails before any read, so leseSchluessel only sees paths that existed at
        // this moment.
        if (!Files.exists(pfad)) {
            schweige("keine " + DATEI + " gefunden (erwartet unter " + pfad + ")");
            return false;
        }

        String schluessel = leseSchluessel(pfad);

        // leseSchluessel returns null both for a read error and for a file with no matching line;
        // both end here.
        if (schluessel == null || schluessel.isEmpty()) {
            schweige("in " + DATEI + " steht kein schluessel");
            return false;
        }

        // The comparison is exact and case-sensitive, which works because hash always produces
        // lowercase hex.
        if (!ERWARTET.equals(hash(schluessel))) {
            schweige("der Schluessel in " + DATEI + " passt nicht");
            return false;
        }

        erlaubt = true;
        ChibiHelden.LOGGER.info("[Lizenz] Schluessel in Ordnung - alle Module werden geladen");
        return true;
    }

    /** Server-seitig: schickt jedem beitretenden Spieler ein leeres Willkommens-Paket. */
    public static void register() {
        // The packet carries no bytes; the channel id alone is the message, sent once to each
        // player on join.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                ServerPlayNetworking.send(handler.method_32311(), WILLKOMMEN, PacketByteBufs.create()));
    }

    /**
     * Returns the value of the first line that is not a # comment, whose lowercased trimmed text
     * starts with schluessel, and that contains '='. Later matching lines are ignored.
     */
    private static String leseSchluessel(Path pfad) {
        try {
            List<String> zeilen = Files.readAllLines(pfad, StandardCharsets.UTF_8);

            for (String zeile : zeilen) {
                String sauber = zeile.trim();

                if (sauber.startsWith("#")) {
                    continue;
                }

                // Only the prefix is matched, so any key name that begins with schluessel counts.
                if (!sauber.toLowerCase(Locale.ROOT).startsWith("schluessel")) {
                    continue;
                }

                int gleich = sauber.indexOf('=');

                if (gleich < 0) {
                    continue;
                }

                // Everything after the first '=' is trimmed and every single and double quote is
                // removed, so schluessel = "abc" and schluessel='abc' both give abc.
                return sauber.substring(gleich + 1).trim().replace("\"", "").replace("'", "");
            }
        } catch (IOException egal) {
            // The read error is logged here and null is returned, so pruefe reports it as a
            // missing key.
            ChibiHelden.LOGGER.warn("[Lizenz] {} liess sich nicht lesen: {}", DATEI, egal.getMessage());
        }

        return null;
    }

    private static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] roh = digest.digest(text.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder(roh.length * 2);

            // Each byte becomes two lowercase hex digits, 64 characters for the 32-byte digest.
            // The & 0xF keeps only four bits after the sign-extending shift: byte 0xAF gives 10
            // and 15, written as "af".
            for (byte b : roh) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException unmoeglich) {
            return "";
        }
    }

    /**
     * Only logs; the caller returns false and erlaubt stays unchanged.
     */
    private static void schweige(String grund) {
        ChibiHelden.LOGGER.warn("[Lizenz] {} - die Mod bleibt still.", grund);
        ChibiHelden.LOGGER.warn("[Lizenz] Chibi Helden laeuft nur auf mod-server.example.");
    }
}
