// The host's part of a short run of the plug-in on the stand-in game server: it builds a small
// world, plays one player who looks at each thing in turn while the world ticks in real time,
// types /inspect twice, and stops the server. All that the HUD shows comes from the plug-in.
package example;

import com.hypixel.hytale.builtin.crafting.component.BenchBlock;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.plugin.StandInServer;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

import java.util.UUID;

import org.joml.Vector3d;

public class InspectExample {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        World world = server.getWorld();
        Store<ChunkStore> blockEntities = world.getChunkStore().getStore();

        // A chest holding two kinds of items.
        world.setBlock(30, 64, 3, block("Chest_Small"), 0);
        SimpleItemContainer chest = new SimpleItemContainer((short) 18);
        chest.setItemStackForSlot((short) 0, new ItemStack("Ingot_Iron", 3));
        chest.setItemStackForSlot((short) 5, new ItemStack("Log_Oak", 12));
        blockEntities.putComponent(world.getChunkStore().addBlockEntity(30, 64, 3),
            ItemContainerBlock.getComponentType(), new ItemContainerBlock(chest));
        // A furnace 3 s into a 12 s recipe.
        world.setBlock(27, 64, 0, block("Bench_Furnace"), 0);
        blockEntities.putComponent(world.getChunkStore().addBlockEntity(27, 64, 0),
            ProcessingBenchBlock.getComponentType(), new ProcessingBenchBlock(new ProcessingBenchBlock.Recipe(12), true, 3));
        // A work bench of tier 2.
        world.setBlock(34, 64, 0, block("Bench_Workbench"), 0);
        blockEntities.putComponent(world.getChunkStore().addBlockEntity(34, 64, 0),
            BenchBlock.getComponentType(), new BenchBlock(2));
        // A two-block bench across the chunk border at x = 32: origin at x = 31, filler at x = 32.
        BlockType bench = block("Furniture_Bench_Wooden");
        world.setBlock(31, 64, -3, bench, 0);
        world.setBlock(32, 64, -3, bench, FillerBlockUtil.pack(1, 0, 0));
        // An NPC with a role, at 90 of 120 health.
        Store<EntityStore> entities = world.getEntityStore().getStore();
        Ref<EntityStore> npc = entities.addEntity();
        entities.putComponent(npc, TransformComponent.getComponentType(), new TransformComponent(new Vector3d(27.5, 64, -2.5)));
        entities.putComponent(npc, NPCEntity.getComponentType(), new NPCEntity("Goblin_Scout"));
        EntityStatMap stats = new EntityStatMap();
        stats.put(EntityStatType.getAssetMap().getIndex("Health"), new EntityStatValue(90, 120));
        entities.putComponent(npc, EntityStatMap.getComponentType(), stats);

        server.start();
        UUID uuid = UUID.fromString("00000000-0000-4000-8000-000000000001");
        System.out.println("Ana joins, UUID " + uuid);
        Ref<EntityStore> ana = server.addPlayer("Ana", uuid, new Vector3d(30.5, 64, 0.5));
        String[] sights = {"the sky", "the chest", "the furnace", "the work bench", "the bench's filler half", "the NPC"};
        double[][] points = {{30.5, 70, 0.5}, {30.5, 64.5, 3.5}, {27.5, 64.5, 0.5}, {34.5, 64.5, 0.5},
            {32.5, 64.5, -2.5}, {27.5, 65, -2.5}};
        for (int i = 0; i < sights.length; i++) {
            System.out.println("--- Ana looks at " + sights[i]);
            server.look(ana, points[i][0], points[i][1], points[i][2]);
            server.run(1.5);
        }
        server.type(ana, "/inspect");
        server.run(0.5);
        server.type(ana, "/inspect");
        server.run(0.5);
        server.stop();
    }

    private static BlockType block(String id) {
        return new BlockType(id, new Item(id, "server.items." + id + ".name"));
    }
}
