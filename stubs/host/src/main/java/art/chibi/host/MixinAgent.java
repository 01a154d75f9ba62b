// Mixin host of the stand-in: java agent that applies the mods' mixins (stands in for Fabric Loader's Mixin bootstrap).
package art.chibi.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        // Integrated server + client: the configs' "client" lists apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        addModConfigs();
        // The phase switch is not public: INIT, then DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        HostMixinService service = (HostMixinService) MixinService.getService();
        inst.addTransformer(new HostTransformer(service.transformer()));
    }

    /** Every fabric.mod.json on the class path names its mixin configs in "mixins". */
    private static void addModConfigs() throws Exception {
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            JsonObject mod;
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }
            if (!mod.has("mixins")) {
                continue;
            }
            String modId = mod.has("id") ? mod.get("id").getAsString() : url.toString();
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                String environment = entry.isJsonObject() && entry.getAsJsonObject().has("environment")
                        ? entry.getAsJsonObject().get("environment").getAsString() : "*";
                // Like Fabric Loader on the client: configs for the dedicated server only are left out.
                if (!"server".equals(environment)) {
                    Mixins.addConfiguration(config);
                    nameMod(config, modId);
                }
            }
        }
    }

    /** Mixin's error messages then say "from mod <id>" instead of "from mod (unknown)". */
    private static void nameMod(String configName, String modId) {
        for (Config config : Mixins.getConfigs()) {
            if (config.getName().equals(configName) && !config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            }
        }
    }
}
