// The start of the stand-in: Fabric Loader's part (preLaunch, main and client entrypoints of every mod on the
// class path; the java agent applies the mixins) and the integrated server's (a world folder, 20 ticks a second).
package art.chibi.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Each console line is a command run as the console; "join NAME" and "leave NAME" stand in for a client
 * connecting and leaving (the first to join is the local client's player); "stop" ends it.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        server.start();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) {
                server.tick();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+", 2);
            synchronized (server) {
                if (words[0].equals("join") && words.length == 2) {
                    server.method_3760().join(words[1]);
                } else if (words[0].equals("leave") && words.length == 2) {
                    class_3222 player = server.method_3760().method_14566(words[1]);
                    if (player != null) server.method_3760().leave(player);
                    else server.sendToConsole(class_2561.method_43470("No player named " + words[1]));
                } else if (!line.isBlank()) {
                    server.method_3734().method_44252(server.method_3739(), line.trim());
                }
            }
        }
        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
        synchronized (server) {
            server.stop();
        }
        System.exit(0);
    }
}
