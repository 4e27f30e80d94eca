// Stand-in for the game server's API, written from the plug-in's calls: a key under which a
// store keeps one kind of component.
package com.hypixel.hytale.component;

public final class ComponentType<ECS_TYPE, T> {
}
