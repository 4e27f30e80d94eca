// Stand-in for the game server's API, written from the plug-in's calls: what an entity looks at, by a
// ray from its position along its look direction, through the world's entities and placed blocks.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.WorldChunk;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;
import org.joml.Vector3i;

public final class TargetUtil {
    private static final double ENTITY_REACH = 8.0;
    private static final double STEP = 0.05;
    // An entity fills a box this far to each side of its position and this high above it.
    private static final double HALF_WIDTH = 0.4, HEIGHT = 1.8;

    private TargetUtil() {
    }

    /** The nearest other entity on the ray within reach, unless a block stands in front of it. */
    public static Ref<EntityStore> getTargetEntity(Ref<EntityStore> ref, CommandBuffer<EntityStore> buffer) {
        Store<EntityStore> store = buffer.getStore();
        TransformComponent eye = store.getComponent(ref, TransformComponent.getComponentType());
        World world = store.getExternalData().getWorld();
        ArchetypeChunk<EntityStore> entities = store.select(Query.and(TransformComponent.getComponentType()));
        for (double d = 0; d <= ENTITY_REACH; d += STEP) {
            Vector3d p = pointAt(eye, d);
            if (blockAt(world, p) != null) return null;
            for (int i = 0; i < entities.size(); i++) {
                Vector3d e = entities.getComponent(i, TransformComponent.getComponentType()).getPosition();
                if (entities.getReferenceTo(i) != ref && Math.abs(p.x - e.x) <= HALF_WIDTH
                    && Math.abs(p.z - e.z) <= HALF_WIDTH && p.y >= e.y && p.y <= e.y + HEIGHT) {
                    return entities.getReferenceTo(i);
                }
            }
        }
        return null;
    }

    /** The first placed block on the ray within maxDistance. */
    public static Vector3i getTargetBlock(Ref<EntityStore> ref, double maxDistance, CommandBuffer<EntityStore> buffer) {
        Store<EntityStore> store = buffer.getStore();
        TransformComponent eye = store.getComponent(ref, TransformComponent.getComponentType());
        World world = store.getExternalData().getWorld();
        for (double d = 0; d <= maxDistance; d += STEP) {
            Vector3i block = blockAt(world, pointAt(eye, d));
            if (block != null) return block;
        }
        return null;
    }

    private static Vector3d pointAt(TransformComponent eye, double distance) {
        return new Vector3d(eye.getLook()).mul(distance).add(eye.getPosition());
    }

    private static Vector3i blockAt(World world, Vector3d p) {
        Vector3i block = new Vector3i((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
        WorldChunk chunk = world.getChunkIfInMemory(ChunkUtil.indexChunkFromBlock(block.x, block.z));
        return chunk != null && chunk.getBlockType(block.x, block.y, block.z) != null ? block : null;
    }
}
