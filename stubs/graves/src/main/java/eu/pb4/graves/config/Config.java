package eu.pb4.graves.config;

// Stand-in for the mod Universal Graves (only what the Chibi mods call): its settings.
public class Config {
    public final Interactions interactions = new Interactions();

    public static class Interactions {
        public boolean shiftClickTakesItems = true;
    }
}
