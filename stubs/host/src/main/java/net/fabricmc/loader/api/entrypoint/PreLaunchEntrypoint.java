package net.fabricmc.loader.api.entrypoint;

// Stand-in for Fabric Loader: the "preLaunch" entrypoint.
public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
