// Stand-in for the game server's API, written from the plug-in's calls: a command that a player
// types as /name. Players here hold no permissions, so only a command that requires none runs.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class AbstractPlayerCommand {
    private final String name;
    private boolean permissionRequired = true;

    protected AbstractPlayerCommand(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected void requireNoPermission() {
        permissionRequired = false;
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref,
                                    PlayerRef player, World world);

    /** Runs the command for the player entity that typed it. */
    public void executeFor(Ref<EntityStore> ref, World world) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        PlayerRef player = store.getComponent(ref, PlayerRef.getComponentType());
        CommandContext context = new CommandContext(player);
        if (permissionRequired) context.sendMessage(Message.raw("You may not use /" + name + "."));
        else execute(context, store, ref, player, world);
    }
}
