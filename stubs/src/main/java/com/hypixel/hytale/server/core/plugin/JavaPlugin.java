// Stand-in for the game server's API, written from the plug-in's calls: the base of a plug-in. Its
// registries are the stand-in server's own register methods.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.logger.HytaleLogger;

public abstract class JavaPlugin {
    private final StandInServer server;
    private final HytaleLogger logger = new HytaleLogger();

    public JavaPlugin(JavaPluginInit init) {
        this.server = init.server;
    }

    protected void setup() {
    }

    protected void shutdown() {
    }

    public HytaleLogger getLogger() {
        return logger;
    }

    public StandInServer getEntityStoreRegistry() {
        return server;
    }

    public StandInServer getCommandRegistry() {
        return server;
    }
}
