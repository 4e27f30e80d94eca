// Stand-in for the game server's API, written from the plug-in's calls: a HUD of one player, whose
// updates go to that player's client.
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public abstract class CustomUIHud {
    private final PlayerRef playerRef;
    private final String id;

    public CustomUIHud(PlayerRef playerRef, String id) {
        this.playerRef = playerRef;
        this.id = id;
    }

    protected abstract void build(UICommandBuilder builder);

    /** Delivers the builder's commands to the client, after emptying this HUD there when clear is set. */
    public void update(boolean clear, UICommandBuilder builder) {
        playerRef.print("HUD " + id + " update" + (clear ? ", cleared first" : ""));
        for (String command : builder.getCommands()) playerRef.print("  " + command);
    }
}
