// Stand-in for the game server's API, written from the plug-in's calls: a handle to an entity of
// a store, valid while the entity is in it.
package com.hypixel.hytale.component;

public final class Ref<ECS_TYPE> {
    private final Store<ECS_TYPE> store;

    Ref(Store<ECS_TYPE> store) {
        this.store = store;
    }

    public boolean isValid() {
        return store.contains(this);
    }
}
