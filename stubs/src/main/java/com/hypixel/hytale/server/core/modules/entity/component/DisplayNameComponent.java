// Stand-in for the game server's API, written from the plug-in's calls: the name shown for an entity.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class DisplayNameComponent {
    private static final ComponentType<EntityStore, DisplayNameComponent> TYPE = new ComponentType<>();
    private final Message displayName;

    public DisplayNameComponent(Message displayName) {
        this.displayName = displayName;
    }

    public static ComponentType<EntityStore, DisplayNameComponent> getComponentType() {
        return TYPE;
    }

    public Message getDisplayName() {
        return displayName;
    }
}
