// Stand-in for the game server's API, written from the plug-in's calls: which entities a system
// runs over.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.ComponentType;

import java.util.List;
import java.util.Set;

public final class Query<ECS_TYPE> {
    private final List<ComponentType<ECS_TYPE, ?>> required;

    private Query(List<ComponentType<ECS_TYPE, ?>> required) {
        this.required = required;
    }

    /** Matches the entities that hold all of these components. */
    @SafeVarargs
    public static <ECS_TYPE> Query<ECS_TYPE> and(ComponentType<ECS_TYPE, ?>... types) {
        return new Query<>(List.of(types));
    }

    public boolean test(Set<ComponentType<ECS_TYPE, ?>> held) {
        return held.containsAll(required);
    }
}
