// Stand-in for the game server's API, written from the plug-in's calls: what the server hands a
// plug-in it creates.
package com.hypixel.hytale.server.core.plugin;

public class JavaPluginInit {
    final StandInServer server;

    public JavaPluginInit(StandInServer server) {
        this.server = server;
    }
}
