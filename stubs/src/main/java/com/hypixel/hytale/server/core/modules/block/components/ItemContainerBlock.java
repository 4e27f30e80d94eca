// Stand-in for the game server's API, written from the plug-in's calls: the item container of a
// block entity, such as a chest's.
package com.hypixel.hytale.server.core.modules.block.components;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ItemContainerBlock {
    private static final ComponentType<ChunkStore, ItemContainerBlock> TYPE = new ComponentType<>();
    private final SimpleItemContainer itemContainer;

    public ItemContainerBlock(SimpleItemContainer itemContainer) {
        this.itemContainer = itemContainer;
    }

    public static ComponentType<ChunkStore, ItemContainerBlock> getComponentType() {
        return TYPE;
    }

    public SimpleItemContainer getItemContainer() {
        return itemContainer;
    }
}
