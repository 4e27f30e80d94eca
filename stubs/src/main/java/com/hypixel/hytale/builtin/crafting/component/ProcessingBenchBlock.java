// Stand-in for the game server's API, written from the plug-in's calls (which reach it by
// reflection): a processing bench's block entity, such as a furnace's.
package com.hypixel.hytale.builtin.crafting.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ProcessingBenchBlock {
    private static final ComponentType<ChunkStore, ProcessingBenchBlock> TYPE = new ComponentType<>();
    private final Recipe recipe;
    private final boolean active;
    private final float inputProgress;

    public ProcessingBenchBlock(Recipe recipe, boolean active, float inputProgress) {
        this.recipe = recipe;
        this.active = active;
        this.inputProgress = inputProgress;
    }

    public static ComponentType<ChunkStore, ProcessingBenchBlock> getComponentType() {
        return TYPE;
    }

    public boolean isActive() {
        return active;
    }

    /** Seconds the current input has been processed. */
    public float getInputProgress() {
        return inputProgress;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public static class Recipe {
        private final float timeSeconds;

        public Recipe(float timeSeconds) {
            this.timeSeconds = timeSeconds;
        }

        public float getTimeSeconds() {
            return timeSeconds;
        }
    }
}
