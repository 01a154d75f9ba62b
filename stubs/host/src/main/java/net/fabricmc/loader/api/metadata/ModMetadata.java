package net.fabricmc.loader.api.metadata;

// Stand-in for Fabric Loader: a mod's metadata.
public interface ModMetadata {
    String getId();

    String getName();
}
