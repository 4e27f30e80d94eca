// Stand-in for the game server's API, written from the plug-in's calls: a connected player, one
// instance each. Its client prints each line that reaches it, prefixed with the player's name.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();
    private final UUID uuid;
    private final String username;

    public PlayerRef(UUID uuid, String username) {
        this.uuid = uuid;
        this.username = username;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void sendMessage(Message message) {
        print("chat: " + message);
    }

    public void print(String line) {
        System.out.println("[" + username + "] " + line);
    }
}
