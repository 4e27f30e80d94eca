// Stand-in for the game server's API, written from the plug-in's calls: the entities of one kind
// of store (entities or chunks), each a Ref with its components.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store<ECS_TYPE> {
    private final ECS_TYPE externalData;
    private final Map<Ref<ECS_TYPE>, Map<ComponentType<ECS_TYPE, ?>, Object>> entities = new LinkedHashMap<>();

    public Store(ECS_TYPE externalData) {
        this.externalData = externalData;
    }

    public ECS_TYPE getExternalData() {
        return externalData;
    }

    public Ref<ECS_TYPE> addEntity() {
        Ref<ECS_TYPE> ref = new Ref<>(this);
        entities.put(ref, new HashMap<>());
        return ref;
    }

    public <T> void putComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type, T component) {
        entities.get(ref).put(type, component);
    }

    public <T> T getComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type) {
        Map<ComponentType<ECS_TYPE, ?>, Object> components = entities.get(ref);
        return components == null ? null : cast(components.get(type));
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object component) {
        return (T) component;
    }

    boolean contains(Ref<ECS_TYPE> ref) {
        return entities.containsKey(ref);
    }

    /** The entities that hold every component the query names, in the order they were added. */
    public ArchetypeChunk<ECS_TYPE> select(Query<ECS_TYPE> query) {
        List<Ref<ECS_TYPE>> refs = new ArrayList<>();
        entities.forEach((ref, components) -> {
            if (query.test(components.keySet())) refs.add(ref);
        });
        return new ArchetypeChunk<>(this, refs);
    }
}
