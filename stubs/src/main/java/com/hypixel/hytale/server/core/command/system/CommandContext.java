// Stand-in for the game server's API, written from the plug-in's calls: the player who typed a
// command, whom its answers reach.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public class CommandContext {
    private final PlayerRef sender;

    public CommandContext(PlayerRef sender) {
        this.sender = sender;
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }
}
