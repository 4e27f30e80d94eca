// Stand-in for the game server's API, written from the plug-in's calls: what a tick hands on to
// the calls a system makes; here it only leads back to the store being ticked.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS_TYPE> {
    private final Store<ECS_TYPE> store;

    public CommandBuffer(Store<ECS_TYPE> store) {
        this.store = store;
    }

    public Store<ECS_TYPE> getStore() {
        return store;
    }
}
