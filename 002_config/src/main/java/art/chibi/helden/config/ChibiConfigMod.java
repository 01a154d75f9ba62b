/*
 * Before the game launches, each bundled config file is copied from the jar's resource folder into
 * the Fabric config directory, but only when its bytes differ. onPreLaunch creates the directory,
 * calls schreibe for every DATEIEN entry and counts the files actually rewritten. schreibe loads
 * the template through lies, backs up a differing file once, writes the template and marks the
 * listed files read-only.
 */
package art.chibi.helden.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Beim Start wird der Serverstand aus {@code /chibi-config/} in den
 * config-Ordner geschrieben. Was sich nicht unterscheidet, bleibt
 * unberuehrt; eine abweichende Datei wird vorher einmalig gesichert.
 *
 * Nur die Dateien aus {@link #SCHREIBGESCHUETZT} werden danach
 * schreibgeschuetzt, alle anderen bleiben fuer den Spieler aenderbar.
 */
public class ChibiConfigMod implements PreLaunchEntrypoint {

    private static final Logger LOGGER = LoggerFactory.getLogger("chibi-helden-config");
    private static final String QUELLE = "/chibi-config/";
    /**
     * Each path is relative to both the resource folder and the config directory, so an entry with
     * a subfolder also gets that folder created.
     */
    private static final String[] DATEIEN = {
            "backpacked.backpack.toml",
            "backpacked.augments.toml",
            "backpacked.client.toml",
            "carryon-common.json",
            "yo_hooks/yo_hooks-common.json"
    };
    /**
     * This suffix is appended to the full name, so carryon-common.json is backed up as
     * carryon-common.json.vor-chibi beside it.
     */
    private static final String SICHERUNG = ".vor-chibi";
    /** schreibgeschuetzt ausliefern - der Spieler darf sie nicht aendern. */
    private static final String[] SCHREIBGESCHUETZT = {
            "yo_hooks/yo_hooks-common.json"
    };

    @Override
    public void onPreLaunch() {
        Path ordner = FabricLoader.getInstance().getConfigDir();
        try {
            Files.createDirectories(ordner);
        } catch (IOException e) {
            LOGGER.error("[Einstellungen] config-Ordner nicht anlegbar: {}", e.getMessage());
            // If the directory cannot be created, no file is tried and no summary is logged.
            return;
        }
        int geschrieben = 0;
        for (String name : DATEIEN) {
            if (schreibe(ordner, name)) {
                geschrieben++;
            }
        }
        if (geschrieben == 0) {
            LOGGER.info("[Einstellungen] alle {} Dateien sind schon richtig", DATEIEN.length);
        } else {
            LOGGER.info("[Einstellungen] {} von {} Dateien auf den Serverstand gebracht",
                    geschrieben, DATEIEN.length);
        }
    }

    /**
     * This returns true only when the file was rewritten. A missing template, identical content
     * and an IOException all return false and so are not counted.
     */
    private boolean schreibe(Path ordner, String name) {
        byte[] vorlage = lies(name);
        if (vorlage == null) {
            LOGGER.error("[Einstellungen] {} fehlt in der Jar - das ist ein Baufehler", name);
            return false;
        }
        Path ziel = ordner.resolve(name);
        try {
            if (ziel.getParent() != null) {
                Files.createDirectories(ziel.getParent());
            }
            boolean gleich = false;
            if (Files.exists(ziel)) {
                // The comparison is byte for byte, so a difference in whitespace alone still
                // triggers a backup and a rewrite.
                gleich = Arrays.equals(Files.readAllBytes(ziel), vorlage);
                if (!gleich) {
                    // Einmalig den Stand sichern, der vor Chibi da war.
                    Path sicherung = ordner.resolve(name + SICHERUNG);
                    // A backup is made only if none exists yet, so later runs keep the first
                    // differing version instead of replacing it.
                    if (!Files.exists(sicherung)) {
                        Files.copy(ziel, sicherung);
                        LOGGER.info("[Einstellungen] deine bisherige {} liegt als {}{}",
                                name, name, SICHERUNG);
                    }
                }
                // This clears a read-only flag left by an earlier run so that Files.write can
                // replace the file; the result of the call is ignored.
                ziel.toFile().setWritable(true); // vom letzten Lauf geschuetzt
            }
            if (!gleich) {
                Files.write(ziel, vorlage);
                LOGGER.info("[Einstellungen] {} gesetzt", name);
            }
            // This runs even for unchanged files, so the protection is set again after the line
            // above cleared it.
            if (istGeschuetzt(name) && ziel.toFile().setReadOnly()) {
                LOGGER.info("[Einstellungen] {} schreibgeschuetzt - im Menue nicht aenderbar", name);
            }
            return !gleich;
        } catch (IOException e) {
            LOGGER.error("[Einstellungen] {} nicht schreibbar: {}", name, e.getMessage());
            return false;
        }
    }

    private boolean istGeschuetzt(String name) {
        for (String s : SCHREIBGESCHUETZT) {
            if (s.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private byte[] lies(String name) {
        // The resource path is absolute, for example /chibi-config/carryon-common.json. An absent
        // resource and a read error both give null, which the caller reports as missing.
        try (InputStream in = ChibiConfigMod.class.getResourceAsStream(QUELLE + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
