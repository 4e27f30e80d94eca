// Stand-in for the game server's API, written from the plug-in's calls: an item kind.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class Item {
    private final String id;
    private final ItemTranslationProperties translationProperties;

    public Item(String id, String nameKey) {
        this.id = id;
        this.translationProperties = new ItemTranslationProperties(nameKey);
    }

    public String getId() {
        return id;
    }

    public ItemTranslationProperties getTranslationProperties() {
        return translationProperties;
    }
}
