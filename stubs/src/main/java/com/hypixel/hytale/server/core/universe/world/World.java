// Stand-in for the game server's API, written from the plug-in's calls: a world, with its entities,
// its block entities, and its chunks in memory by ChunkUtil.indexChunkFromBlock.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.chunk.WorldChunk;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.Map;

public class World {
    private final EntityStore entityStore = new EntityStore(this);
    private final ChunkStore chunkStore = new ChunkStore();
    private final Map<Long, WorldChunk> chunks = new HashMap<>();

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public ChunkStore getChunkStore() {
        return chunkStore;
    }

    /** The chunk with this index, or null when it is not loaded. */
    public WorldChunk getChunkIfInMemory(long index) {
        return chunks.get(index);
    }

    /** Places a block, loading its chunk; filler is FillerBlockUtil.pack's offset from the piece's origin, or 0. */
    public void setBlock(int x, int y, int z, BlockType type, int filler) {
        chunks.computeIfAbsent(ChunkUtil.indexChunkFromBlock(x, z), index -> new WorldChunk()).setBlock(x, y, z, type, filler);
    }
}
