/*
 * Checks that Lizenz.pruefe is false with no config file and with a file holding only a comment.
 * With a wrong key, the mod still registers grabstein but adds no helden command and sends no
 * custom payload to a joining player.
 */
package art.chibi.helden;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.chibi.helden.lizenz.Lizenz;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LizenzTest {

    @TempDir
    Path ordner;

    @Test
    void ohneGueltigenSchluesselNurDerGrabstein() throws Exception {
        // Points fabric.configDir at the temporary folder, so the check reads
        // config/chibi-helden.toml from there.
        System.setProperty("fabric.configDir", ordner.resolve("config").toString());
        assertFalse(Lizenz.pruefe(), "ohne Datei");
        Files.createDirectories(ordner.resolve("config"));
        Files.writeString(ordner.resolve("config/chibi-helden.toml"), "# nur ein Kommentar\n");
        assertFalse(Lizenz.pruefe(), "ohne Schluesselzeile");
        Files.writeString(ordner.resolve("config/chibi-helden.toml"), "schluessel = \"falsch\"\n");

        // The mod is set up with the wrong key in place.
        new ChibiHelden().onInitialize();

        assertNotNull(class_7923.field_41175.method_10223(new class_2960("chibi-helden", "grabstein")));
        MinecraftServer server = new MinecraftServer(ordner.resolve("welt"));
        server.start();
        // The dispatcher root has no helden node, so the command was never registered.
        assertNull(server.method_3734().method_9235().getRoot().getChild("helden"));
        class_3222 alice = server.method_3760().join("Alice");
        assertTrue(alice.field_13987.packets.stream().noneMatch(p -> p instanceof class_2658));
    }
}
