// Stand-in for the game server's API, written from the plug-in's calls: the translation key of an
// item's name.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class ItemTranslationProperties {
    private final String name;

    public ItemTranslationProperties(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
