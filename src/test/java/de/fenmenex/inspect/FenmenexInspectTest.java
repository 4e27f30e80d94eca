/*
 * Runs the inspect plug-in inside a test server and checks the HUD commands, chat lines and log
 * lines that reach the console. Each test places blocks, block entities, entities or merchant
 * files, points Ana's view at a spot, ticks the world and searches the printed text. Sends are
 * throttled, so `see` waits MIN_SEND_INTERVAL_MS before the tick it reads. Tests of the gold line
 * wait BALANCE_RELOAD_MS so the merchant files are reread. Setup captures System.out before the
 * server starts, and teardown restores it only after the server stops, so the load and stop lines
 * are both caught.
 */
package de.fenmenex.inspect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.builtin.crafting.component.BenchBlock;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.component.ComponentType;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test runs the plug-in as the stand-in server loads it and reads what the players' clients printed. */
class FenmenexInspectTest {
    // The balance files are reread at most every 2 s.
    private static final long BALANCE_RELOAD_MS = 2100;

    /**
     * Collects everything printed while a test runs: log lines and each player's client lines,
     * which start with the player's name in brackets.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    /**
     * A fresh id for each test; the balance files written below use it as the key of Ana's
     * balance.
     */
    private final UUID anaId = UUID.randomUUID();
    private StandInServer server;
    private World world;
    private Ref<EntityStore> ana;

    @BeforeEach
    void start() throws Exception {
        // Autoflush is on, so each println is in the buffer before `printed()` reads it. The
        // redirect comes before `start()`, so the load message is captured too.
        System.setOut(new PrintStream(out, true));
        server = new StandInServer();
        world = server.getWorld();
        server.start();
        // Ana stands at 30.5, 64, 0.5; the looks and positions in the tests are chosen relative to
        // this point.
        ana = server.addPlayer("Ana", anaId, new Vector3d(30.5, 64, 0.5));
    }

    @AfterEach
    void stop() {
        server.stop();
        // Restored after `stop()`, so the plug-in's stop output still goes into the buffer and not
        // to the console.
        System.setOut(console);
    }

    /** What was printed since the last call. */
    private String printed() {
        String text = out.toString();
        // Emptying the buffer makes the next call return only the text printed after this one.
        out.reset();
        return text;
    }

    /** Ana looks at the point once the send throttle has passed; what one tick then prints. */
    private String see(double x, double y, double z) throws InterruptedException {
        server.look(ana, x, y, z);
        // Without this wait, a change made within the send interval would be held back and the
        // tick below would print nothing for it.
        Thread.sleep(FenmenexInspect.MIN_SEND_INTERVAL_MS);
        // Drops the output from before the tick, so the returned text holds only the HUD that this
        // one tick sent.
        printed();
        server.tick(0.05f);
        return printed();
    }

    private BlockType block(int x, int y, int z, String id) {
        // The item shares the block id and gets the name key `items.<id>.name`, which the HUD
        // shows as the name. The client prints keys as they are.
        BlockType type = new BlockType(id, new Item(id, "items." + id + ".name"));
        world.setBlock(x, y, z, type, 0);
        return type;
    }

    private <T> void blockEntity(int x, int y, int z, String id, ComponentType<ChunkStore, T> type, T component) {
        block(x, y, z, id);
        // The block entity holds its one component at the block's position, which the plug-in
        // finds by looking at that block.
        world.getChunkStore().getStore().putComponent(world.getChunkStore().addBlockEntity(x, y, z), type, component);
    }

    private Ref<EntityStore> entity(double x, double z, String role, float health) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        Ref<EntityStore> ref = store.addEntity();
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(new Vector3d(x, 64, z)));
        // With a null role, no NPCEntity is added, so the entity has neither a role nor a display
        // name.
        if (role != null) store.putComponent(ref, NPCEntity.getComponentType(), new NPCEntity(role));
        EntityStatMap stats = new EntityStatMap();
        // The stat's current value is `health` and its maximum is 120, so the percentages the
        // tests expect are `health` out of 120.
        stats.put(EntityStatType.getAssetMap().getIndex("Health"), new EntityStatValue(health, 120));
        store.putComponent(ref, EntityStatMap.getComponentType(), stats);
        return ref;
    }

    private static void write(String path, String text) throws Exception {
        Files.createDirectories(Path.of(path).getParent());
        Files.writeString(Path.of(path), text);
    }

    @Test
    void loadRegistersTickSystemAndCommand() {
        // Printed during `start()` in setup and still in the buffer, because nothing has read it
        // yet.
        assertTrue(printed().contains("[INFO] [FenmenexInspect] Plugin loaded! HUD active for all players. Toggle: /inspect"));
        server.tick(0.05f);
        assertTrue(printed().contains("[Ana] HUD fenmenexInspectHud update"));
        server.type(ana, "/inspect");
        // Checks only that /inspect is registered; its toggling is tested in
        // inspectCommandTogglesTheHud.
        assertFalse(printed().contains("Unknown command"));
    }

    @Test
    void nothingInSightShowsDashes() throws Exception {
        // Looking straight up from Ana's position hits nothing, because this test places no
        // blocks.
        assertTrue(see(30.5, 70, 0.5).contains("set #Title #Empty.TextSpans = - - -"));
    }

    @Test
    void emptyAndEditorBlocksCountAsNothing() throws Exception {
        block(30, 64, 3, "Editor_Block");
        block(27, 64, 0, "Empty");
        block(34, 64, 0, "Rock_Stone");
        assertTrue(see(30.5, 64.5, 3.5).contains("#Empty.TextSpans = - - -"));
        // An unchanged HUD is not resent until the heartbeat. Showing Rock_Stone here makes the
        // dashes for "Empty" a change, so the next `see` prints them.
        see(34.5, 64.5, 0.5);
        assertTrue(see(27.5, 64.5, 0.5).contains("#Empty.TextSpans = - - -"));
    }

    @Test
    void blockShowsNameIconCoordinatesAndTypeId() throws Exception {
        block(30, 64, 3, "Rock_Stone");
        String hud = see(30.5, 64.5, 3.5);
        assertTrue(hud.contains("ItemIcon #BlockIcon { Anchor: (Width: 48, Height: 48); ItemId: \"Rock_Stone\"; }"));
        assertTrue(hud.contains("set #Title #Name.TextSpans = items.Rock_Stone.name"));
        assertTrue(hud.contains("set #Details #Coords.TextSpans = 30, 64, 3  (2m)"));
        assertTrue(hud.contains("set #Details #TypeId.TextSpans = Rock_Stone"));

        // A two-block piece across the chunk border at x = 32, looked at on its filler half.
        world.setBlock(32, 64, -3, block(31, 64, -3, "Bench_Wooden"), FillerBlockUtil.pack(1, 0, 0));
        hud = see(32.5, 64.5, -2.5);
        assertTrue(hud.contains("#Name.TextSpans = items.Bench_Wooden.name"));
        assertTrue(hud.contains("#Coords.TextSpans = 31, 64, -3  (3m)"));

        // Without an item, the block id is the name and no icon shows.
        world.setBlock(27, 64, 0, new BlockType("Soil_Mud", null), 0);
        hud = see(27.5, 64.5, 0.5);
        assertTrue(hud.contains("#Name.TextSpans = Soil_Mud"));
        assertFalse(hud.contains("ItemIcon"));
    }

    @Test
    void containerShowsItsStacks() throws Exception {
        SimpleItemContainer chest = new SimpleItemContainer((short) 18);
        chest.setItemStackForSlot((short) 0, new ItemStack("Ingot_Iron", 3));
        chest.setItemStackForSlot((short) 5, new ItemStack("Log_Oak", 12));
        blockEntity(30, 64, 3, "Chest_Small", ItemContainerBlock.getComponentType(), new ItemContainerBlock(chest));
        // The output skips the empty slots between 0 and 5 and writes each stack as "id xcount".
        assertTrue(see(30.5, 64.5, 3.5).contains("set #Details #Items.ItemStacks = [Ingot_Iron x3, Log_Oak x12]"));
    }

    @Test
    void processingBenchShowsProgress() throws Exception {
        blockEntity(30, 64, 3, "Bench_Furnace", ProcessingBenchBlock.getComponentType(),
            new ProcessingBenchBlock(new ProcessingBenchBlock.Recipe(12), true, 3));
        assertTrue(see(30.5, 64.5, 3.5).contains("set #Details #Progress.TextSpans = Processing: 25%"));
    }

    @Test
    void workBenchShowsTier() throws Exception {
        blockEntity(30, 64, 3, "Bench_Workbench", BenchBlock.getComponentType(), new BenchBlock(2));
        assertTrue(see(30.5, 64.5, 3.5).contains("set #Details #Tier.TextSpans = Tier: 2"));
    }

    @Test
    void entityShowsNameRoleHealthAndDistance() throws Exception {
        entity(27.5, -2.5, "Goblin_Scout", 90);
        // The NPC stands in front of this block, so the HUD has to show the entity and not the
        // block behind it.
        block(26, 64, -4, "Rock_Stone"); // behind the NPC
        String hud = see(27.5, 65, -2.5);
        assertTrue(hud.contains("set #Title #Name.TextSpans = Goblin_Scout"));
        assertTrue(hud.contains("set #Details #Role.TextSpans = Goblin_Scout"));
        // 90 of a 120 maximum is 75%; at this share the health colour is green.
        assertTrue(hud.contains("set #Details #Health.TextSpans = HP: 90 / 120 (75%) [#55ff55]"));
        assertTrue(hud.contains("set #Details #Dist.TextSpans = 4m away"));
        // An entity's HUD has a distance line instead of block coordinates.
        assertFalse(hud.contains("#Coords"));

        // A player has no role: its display name is the name, and no role from the NPC before stays.
        server.addPlayer("Bob", UUID.randomUUID(), new Vector3d(33.5, 64, 0.5));
        hud = see(33.5, 65, 0.5);
        // The "[Ana]" prefix with two spaces marks a command that was sent to Ana's HUD, not to
        // Bob's.
        assertTrue(hud.contains("[Ana]   set #Title #Name.TextSpans = Bob"));
        assertFalse(hud.contains("[Ana]   set #Details #Role"));

        entity(30.5, 3.5, null, 60);
        // With neither a display name nor a role, the name shown is "Unknown".
        assertTrue(see(30.5, 65, 3.5).contains("[Ana]   set #Title #Name.TextSpans = Unknown"));
    }

    @Test
    void healthColourIsRedAtAQuarterAndYellowAtHalf() throws Exception {
        entity(27.5, -2.5, "Goblin_Scout", 30);
        entity(33.5, -2.5, "Goblin_Scout", 60);
        // 30 / 120 = 25% is red and 60 / 120 = 50% is yellow, so the colour steps at or around
        // these shares.
        assertTrue(see(27.5, 65, -2.5).contains("HP: 30 / 120 (25%) [#ff5555]"));
        assertTrue(see(33.5, 65, -2.5).contains("HP: 60 / 120 (50%) [#ffcc00]"));
    }

    @Test
    void goldLineShowsBalanceWithConfiguredSymbol() throws Exception {
        // An empty jar with the merchant's name under mods is enough for the plug-in to show a
        // gold line. Its content is never read.
        write("mods/FenmenexMerchant-1.0.jar", "");
        write("plugins/FenmenexMerchant/data/balances.json", "{\"" + anaId + "\": 150}");
        write("plugins/FenmenexMerchant/config.json", "{\"currencySymbol\": \"C\"}");
        // Waits past the 2 s reread limit, so the tick below reads the files just written.
        Thread.sleep(BALANCE_RELOAD_MS);
        server.tick(0.05f);
        assertTrue(printed().contains("[Ana]   set #Details #Gold.TextSpans = 150 C"));
        // Deleted so that the gold line does not appear in later tests.
        Files.delete(Path.of("mods/FenmenexMerchant-1.0.jar"));
    }

    @Test
    void goldRules() throws Exception {
        write("mods/FenmenexMerchant-1.0.jar", "");
        write("plugins/FenmenexMerchant/data/balances.json", "{\"" + anaId + "\": 150}");
        server.addPlayer("Bob", UUID.randomUUID(), new Vector3d(33.5, 64, 0.5));
        Thread.sleep(BALANCE_RELOAD_MS);
        server.tick(0.05f);
        String hud = printed();
        // The match ends at the space, so it holds whatever symbol follows the amount.
        assertTrue(hud.contains("[Ana]   set #Details #Gold.TextSpans = 150 "));
        assertFalse(hud.contains("[Bob]   set #Details #Gold"), "an id not in the file has no gold line");

        // `lots` is not a valid JSON value, so this file cannot be parsed.
        write("plugins/FenmenexMerchant/data/balances.json", "{\"" + anaId + "\": lots}");
        Thread.sleep(BALANCE_RELOAD_MS);
        server.tick(0.05f);
        assertTrue(printed().contains("[Ana]   set #Details #Gold.TextSpans = 150 "), "a bad value keeps the last balances");

        Files.delete(Path.of("mods/FenmenexMerchant-1.0.jar"));
        Thread.sleep(BALANCE_RELOAD_MS);
        server.tick(0.05f);
        // Removing the jar removes the line at the next reread, even though the balance file is
        // still there.
        assertFalse(printed().contains("#Gold"), "without the merchant's jar there is no gold line");
    }

    @Test
    void hudIsResentOnChangeAtMostEvery200MsAndEverySecond() throws Exception {
        block(30, 64, 3, "Rock_Stone");
        server.look(ana, 30.5, 70, 0.5);
        server.tick(0.05f);
        // The first send of the HUD has no "remove" command before it.
        assertFalse(printed().contains("remove #InspectHud"), "the first HUD has nothing to replace");

        server.look(ana, 30.5, 64.5, 3.5);
        server.tick(0.05f);
        assertFalse(printed().contains("HUD fenmenexInspectHud update"), "a change inside 200 ms waits");
        Thread.sleep(FenmenexInspect.MIN_SEND_INTERVAL_MS);
        server.tick(0.05f);
        String hud = printed();
        // A resend replaces the HUD: the old group is removed before the new one is appended.
        assertTrue(hud.contains("Rock_Stone") && hud.indexOf("remove #InspectHud") < hud.indexOf("append (root)"));

        Thread.sleep(FenmenexInspect.MIN_SEND_INTERVAL_MS);
        server.tick(0.05f);
        assertFalse(printed().contains("HUD fenmenexInspectHud update"), "an unchanged HUD waits for the heartbeat");
        // With no change, only the heartbeat interval triggers a resend, and it replaces the HUD
        // in the same order.
        Thread.sleep(FenmenexInspect.HEARTBEAT_INTERVAL_MS);
        server.tick(0.05f);
        hud = printed();
        assertTrue(hud.contains("Rock_Stone") && hud.indexOf("remove #InspectHud") < hud.indexOf("append (root)"));
    }

    @Test
    void inspectCommandTogglesTheHud() {
        server.tick(0.05f);
        server.type(ana, "/inspect");
        String answer = printed();
        // Disabling removes the HUD at once, in the command itself, before any tick runs.
        assertTrue(answer.contains("[Ana]   remove #InspectHud") && answer.contains("[Ana] chat: Inspect HUD disabled."));
        server.tick(0.05f);
        assertFalse(printed().contains("HUD fenmenexInspectHud update"));

        server.type(ana, "/inspect");
        assertTrue(printed().contains("[Ana] chat: Inspect HUD enabled."));
        server.tick(0.05f);
        // Re-enabling appends the HUD again on the next tick, not in the command.
        assertTrue(printed().contains("[Ana]   append (root) Group #InspectHud"));
    }

    @Test
    void stopRemovesEveryHud() {
        server.addPlayer("Bob", UUID.randomUUID(), new Vector3d(33.5, 64, 0.5));
        server.tick(0.05f);
        // Discards the HUDs sent by the tick, so the text below holds only what `stop()` printed.
        printed();
        server.stop();
        String text = printed();
        assertTrue(text.contains("[Ana]   remove #InspectHud") && text.contains("[Bob]   remove #InspectHud"));
        assertTrue(text.contains("[INFO] [FenmenexInspect] Plugin stopped."));
    }
}
