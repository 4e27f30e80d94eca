// Stand-in for the game server's API, written from the plug-in's calls: a stat's current and
// highest value.
package com.hypixel.hytale.server.core.modules.entitystats;

public class EntityStatValue {
    private final float value;
    private final float max;

    public EntityStatValue(float value, float max) {
        this.value = value;
        this.max = max;
    }

    public float get() {
        return value;
    }

    public float getMax() {
        return max;
    }
}
