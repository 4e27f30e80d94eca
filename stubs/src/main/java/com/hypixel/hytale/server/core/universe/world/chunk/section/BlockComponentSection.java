// Stand-in for the game server's API, written from the plug-in's calls: the block entities of one
// chunk section, by ChunkUtil.indexBlock.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.HashMap;
import java.util.Map;

public class BlockComponentSection {
    private static final ComponentType<ChunkStore, BlockComponentSection> TYPE = new ComponentType<>();
    private final Map<Integer, Ref<ChunkStore>> blocks = new HashMap<>();

    public static ComponentType<ChunkStore, BlockComponentSection> getComponentType() {
        return TYPE;
    }

    public Ref<ChunkStore> getBlockReference(int blockIndex) {
        return blocks.get(blockIndex);
    }

    public void putBlockReference(int blockIndex, Ref<ChunkStore> ref) {
        blocks.put(blockIndex, ref);
    }
}
