// Stand-in for the game server's API, written from the plug-in's calls: where an entity stands and,
// here, the direction it looks in (a unit vector).
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public class TransformComponent {
    private static final ComponentType<EntityStore, TransformComponent> TYPE = new ComponentType<>();
    private final Vector3d position;
    private final Vector3d look = new Vector3d(0, 0, 1);

    public TransformComponent(Vector3d position) {
        this.position = position;
    }

    public static ComponentType<EntityStore, TransformComponent> getComponentType() {
        return TYPE;
    }

    public Vector3d getPosition() {
        return position;
    }

    public Vector3d getLook() {
        return look;
    }

    public void lookAt(double x, double y, double z) {
        look.set(x, y, z).sub(position).normalize();
    }
}
