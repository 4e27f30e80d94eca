// Stand-in for the game server's API, written from the plug-in's calls: marks an entity as an NPC of
// a role.
package com.hypixel.hytale.server.npc.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class NPCEntity {
    private static final ComponentType<EntityStore, NPCEntity> TYPE = new ComponentType<>();
    private final String roleName;

    public NPCEntity(String roleName) {
        this.roleName = roleName;
    }

    public static ComponentType<EntityStore, NPCEntity> getComponentType() {
        return TYPE;
    }

    public String getRoleName() {
        return roleName;
    }
}
