// Stand-in for the game server's API, written from the plug-in's calls: a system that the world's
// tick runs once for every entity its query matches.
package com.hypixel.hytale.component.system.tick;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;

public abstract class EntityTickingSystem<ECS_TYPE> {
    public abstract Query<ECS_TYPE> getQuery();

    public abstract void tick(float dt, int index, ArchetypeChunk<ECS_TYPE> chunk,
                              Store<ECS_TYPE> store, CommandBuffer<ECS_TYPE> commandBuffer);
}
