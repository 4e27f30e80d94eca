// Stand-in for the game server, the host: it loads the plug-in that manifest.json names, keeps one
// world with its players, runs the registered systems on each tick, hands typed commands to the
// registered commands, and calls shutdown() when it stops. Entry points for the example and tests.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joml.Vector3d;

public class StandInServer {
    private final World world = new World();
    private final List<EntityTickingSystem<EntityStore>> systems = new ArrayList<>();
    private final Map<String, AbstractPlayerCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    public World getWorld() {
        return world;
    }

    /** Creates the plug-in whose main class manifest.json on the class path names, and sets it up. */
    public void start() throws Exception {
        String manifest;
        try (InputStream in = StandInServer.class.getResourceAsStream("/manifest.json")) {
            if (in == null) throw new IllegalStateException("no manifest.json on the class path");
            manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher main = Pattern.compile("\"Main\"\\s*:\\s*\"([^\"]+)\"").matcher(manifest);
        if (!main.find()) throw new IllegalStateException("manifest.json names no Main class");
        plugin = (JavaPlugin) Class.forName(main.group(1)).getConstructor(JavaPluginInit.class)
            .newInstance(new JavaPluginInit(this));
        plugin.setup();
    }

    public void registerSystem(EntityTickingSystem<EntityStore> system) {
        systems.add(system);
    }

    public void registerCommand(AbstractPlayerCommand command) {
        commands.put(command.getName(), command);
    }

    /** A player who joins at the position, looking along +z. */
    public Ref<EntityStore> addPlayer(String name, UUID uuid, Vector3d position) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        Ref<EntityStore> ref = store.addEntity();
        store.putComponent(ref, Player.getComponentType(), new Player());
        store.putComponent(ref, PlayerRef.getComponentType(), new PlayerRef(uuid, name));
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(position));
        store.putComponent(ref, DisplayNameComponent.getComponentType(), new DisplayNameComponent(Message.raw(name)));
        return ref;
    }

    /** Turns the entity to look at the point. */
    public void look(Ref<EntityStore> ref, double x, double y, double z) {
        world.getEntityStore().getStore().getComponent(ref, TransformComponent.getComponentType()).lookAt(x, y, z);
    }

    /** One world tick: each registered system runs once for every entity its query matches. */
    public void tick(float dt) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        for (EntityTickingSystem<EntityStore> system : systems) {
            ArchetypeChunk<EntityStore> chunk = store.select(system.getQuery());
            CommandBuffer<EntityStore> buffer = new CommandBuffer<>(store);
            for (int i = 0; i < chunk.size(); i++) system.tick(dt, i, chunk, store, buffer);
        }
    }

    /** Ticks the world in real time, 20 times a second, for the given seconds. */
    public void run(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            tick(0.05f);
            Thread.sleep(50);
        }
    }

    /** A line the player typed: /name goes to the registered command of that name. */
    public void type(Ref<EntityStore> ref, String line) {
        PlayerRef player = world.getEntityStore().getStore().getComponent(ref, PlayerRef.getComponentType());
        player.print("> " + line);
        AbstractPlayerCommand command = line.startsWith("/") ? commands.get(line.substring(1).split(" ")[0]) : null;
        if (command != null) command.executeFor(ref, world);
        else player.sendMessage(Message.raw("Unknown command: " + line));
    }

    public void stop() {
        plugin.shutdown();
    }
}
