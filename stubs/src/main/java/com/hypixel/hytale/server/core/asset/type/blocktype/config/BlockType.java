// Stand-in for the game server's API, written from the plug-in's calls: a kind of block and the
// item it drops as.
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

public class BlockType {
    private final String id;
    private final Item item;

    public BlockType(String id, Item item) {
        this.id = id;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }
}
