// Stand-in for the game server's API, written from the plug-in's calls: a chunk is 32 x 32 blocks
// across and is split into sections 32 blocks high.
package com.hypixel.hytale.math.util;

public final class ChunkUtil {
    private ChunkUtil() {
    }

    /** The index of the chunk that holds the block at x, z. */
    public static long indexChunkFromBlock(int x, int z) {
        return ((long) (x >> 5) << 32) | ((z >> 5) & 0xFFFFFFFFL);
    }

    /** The index of a block within its chunk section. */
    public static int indexBlock(int x, int y, int z) {
        return ((y & 31) << 10) | ((z & 31) << 5) | (x & 31);
    }
}
