// Stand-in for the game server's API, written from the plug-in's calls: a world's chunk sections and
// block entities. Each section is an entity holding a BlockComponentSection, which leads to the
// block entities in it.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkStore {
    private final Store<ChunkStore> store = new Store<>(this);
    private final Map<List<Long>, Ref<ChunkStore>> sections = new HashMap<>();

    public Store<ChunkStore> getStore() {
        return store;
    }

    private static List<Long> sectionKey(int x, int y, int z) {
        return List.of(ChunkUtil.indexChunkFromBlock(x, z), (long) (y >> 5));
    }

    /** The section that holds the block, or null when no block entity was ever made in it. */
    public Ref<ChunkStore> getChunkSectionReferenceAtBlock(int x, int y, int z) {
        return sections.get(sectionKey(x, y, z));
    }

    /** Makes the block entity of the block at x, y, z; the caller puts its components on it. */
    public Ref<ChunkStore> addBlockEntity(int x, int y, int z) {
        Ref<ChunkStore> section = sections.computeIfAbsent(sectionKey(x, y, z), key -> {
            Ref<ChunkStore> ref = store.addEntity();
            store.putComponent(ref, BlockComponentSection.getComponentType(), new BlockComponentSection());
            return ref;
        });
        Ref<ChunkStore> block = store.addEntity();
        store.getComponent(section, BlockComponentSection.getComponentType()).putBlockReference(ChunkUtil.indexBlock(x, y, z), block);
        return block;
    }
}
