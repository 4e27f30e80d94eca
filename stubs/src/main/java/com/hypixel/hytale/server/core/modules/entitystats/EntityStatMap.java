// Stand-in for the game server's API, written from the plug-in's calls: an entity's stats, by the
// index of their stat type.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.Map;

public class EntityStatMap {
    private static final ComponentType<EntityStore, EntityStatMap> TYPE = new ComponentType<>();
    private final Map<Integer, EntityStatValue> values = new HashMap<>();

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() {
        return TYPE;
    }

    public EntityStatValue get(int index) {
        return values.get(index);
    }

    public void put(int index, EntityStatValue value) {
        values.put(index, value);
    }
}
