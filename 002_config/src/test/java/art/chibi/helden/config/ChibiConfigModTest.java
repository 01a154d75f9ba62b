/*
 * Points fabric.configDir at a temp dir and runs ChibiConfigMod.onPreLaunch. Five templates
 * bundled under /chibi-config/ must then sit in the directory byte for byte. An existing file that
 * differs is backed up once as .vor-chibi, and an identical file is left untouched, with no backup
 * and its modification time kept. The yo_hooks file loses owner write permission while the others
 * stay writable. A second run keeps the first backup.
 */
package art.chibi.helden.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.nio.file.attribute.PosixFilePermission.OWNER_WRITE;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChibiConfigModTest {

    @TempDir
    Path config;

    private static byte[] vorlage(String name) throws Exception {
        // A missing resource yields a null stream, and readAllBytes then throws.
        try (InputStream in = ChibiConfigMod.class.getResourceAsStream("/chibi-config/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    void schreibtDieFuenfVorlagenUndSichertAbweichendeEinmal() throws Exception {
        // The system property stays set for the rest of the JVM.
        System.setProperty("fabric.configDir", config.toString());
        Files.writeString(config.resolve("carryon-common.json"), "{\"eigenes\": true}");
        Files.write(config.resolve("backpacked.client.toml"), vorlage("backpacked.client.toml"));
        // A fixed old timestamp (1,000,000 ms) that stays unchanged proves the identical file was
        // not rewritten.
        FileTime vorher = FileTime.fromMillis(1_000_000L);
        Files.setLastModifiedTime(config.resolve("backpacked.client.toml"), vorher);

        new ChibiConfigMod().onPreLaunch();

        for (String name : new String[]{"backpacked.backpack.toml", "backpacked.augments.toml", "backpacked.client.toml",
                "carryon-common.json", "yo_hooks/yo_hooks-common.json"}) {
            assertArrayEquals(vorlage(name), Files.readAllBytes(config.resolve(name)), name);
        }
        assertEquals("{\"eigenes\": true}", Files.readString(config.resolve("carryon-common.json.vor-chibi")));
        assertEquals(vorher, Files.getLastModifiedTime(config.resolve("backpacked.client.toml")));
        assertFalse(Files.exists(config.resolve("backpacked.client.toml.vor-chibi")));
        // getPosixFilePermissions throws on file systems without POSIX attributes, so these checks
        // need one.
        assertFalse(Files.getPosixFilePermissions(config.resolve("yo_hooks/yo_hooks-common.json")).contains(OWNER_WRITE));
        assertTrue(Files.getPosixFilePermissions(config.resolve("carryon-common.json")).contains(OWNER_WRITE));

        // The second run overwrites the changed file again, but the backup keeps the first
        // content.
        Files.writeString(config.resolve("carryon-common.json"), "{\"zweites\": true}");
        new ChibiConfigMod().onPreLaunch();
        assertEquals("{\"eigenes\": true}", Files.readString(config.resolve("carryon-common.json.vor-chibi")));
        assertArrayEquals(vorlage("carryon-common.json"), Files.readAllBytes(config.resolve("carryon-common.json")));
    }
}
