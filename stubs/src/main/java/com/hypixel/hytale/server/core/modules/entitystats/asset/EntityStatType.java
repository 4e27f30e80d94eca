// Stand-in for the game server's API, written from the plug-in's calls: the stat types the server
// knows, indexed in the order they are listed.
package com.hypixel.hytale.server.core.modules.entitystats.asset;

import java.util.List;

public class EntityStatType {
    private static final AssetMap ASSET_MAP = new AssetMap(List.of("Health", "Oxygen", "Stamina", "Mana"));

    public static AssetMap getAssetMap() {
        return ASSET_MAP;
    }

    public static class AssetMap {
        private final List<String> names;

        AssetMap(List<String> names) {
            this.names = names;
        }

        /** The index of the stat type with this name, or -1 when there is none. */
        public int getIndex(String name) {
            return names.indexOf(name);
        }
    }
}
