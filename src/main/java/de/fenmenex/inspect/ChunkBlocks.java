package de.fenmenex.inspect;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.WorldChunk;

/**
 * Block lookups by world coordinates. Each lookup finds the chunk that holds its own position,
 * since the origin of a multi-block piece can lie in another chunk than the block looked at.
 */
final class ChunkBlocks {

    private ChunkBlocks() {
    }

    /** The chunk with this index, or null when it is not loaded. */
    static WorldChunk getChunkIfInMemory(World world, long chunkIndex) {
        return world.getChunkIfInMemory(chunkIndex);
    }

    /** The packed offset of a filler block from its piece's origin; 0 for any other block or an unloaded chunk. */
    static int getFiller(World world, int x, int y, int z) {
        WorldChunk chunk = getChunkIfInMemory(world, ChunkUtil.indexChunkFromBlock(x, z));
        return chunk != null ? chunk.getFiller(x, y, z) : 0;
    }

    /** The block type at the position, or null when there is none or its chunk is not loaded. */
    static BlockType getBlockType(World world, int x, int y, int z) {
        WorldChunk chunk = getChunkIfInMemory(world, ChunkUtil.indexChunkFromBlock(x, z));
        return chunk != null ? chunk.getBlockType(x, y, z) : null;
    }
}
