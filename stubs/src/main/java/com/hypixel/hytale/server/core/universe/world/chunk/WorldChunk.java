// Stand-in for the game server's API, written from the plug-in's calls: the blocks of one chunk, each
// a block type and a filler value, addressed by world coordinates within the chunk.
package com.hypixel.hytale.server.core.universe.world.chunk;

import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

import java.util.HashMap;
import java.util.Map;

public class WorldChunk {
    private final Map<Integer, BlockType> types = new HashMap<>();
    private final Map<Integer, Integer> fillers = new HashMap<>();

    private static int key(int x, int y, int z) {
        return (y << 10) | ((z & 31) << 5) | (x & 31);
    }

    /** The block type at the position, or null where no block was placed. */
    public BlockType getBlockType(int x, int y, int z) {
        return types.get(key(x, y, z));
    }

    public int getFiller(int x, int y, int z) {
        return fillers.getOrDefault(key(x, y, z), 0);
    }

    public void setBlock(int x, int y, int z, BlockType type, int filler) {
        types.put(key(x, y, z), type);
        fillers.put(key(x, y, z), filler);
    }
}
