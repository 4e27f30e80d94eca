// Stand-in for the game server's API, written from the plug-in's calls (which reach it by
// reflection): a work bench's block entity.
package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class BenchBlock {
    private static final ComponentType<ChunkStore, BenchBlock> TYPE = new ComponentType<>();
    private final int tierLevel;

    public BenchBlock(int tierLevel) {
        this.tierLevel = tierLevel;
    }

    public static ComponentType<ChunkStore, BenchBlock> getComponentType() {
        return TYPE;
    }

    public int getTierLevel() {
        return tierLevel;
    }
}
