/*
 * Shows each player a HUD panel about what they are looking at: an entity's name, role, health and
 * distance, or a block's name, position, id, bench tier, processing progress and container
 * contents, plus a currency balance read from another plugin's files. setup registers a tick
 * system and the /inspect toggle command. For each entity with a Player component, the tick system
 * empties that player's InspectHud state, refills it from the targeted entity or else the targeted
 * block, and reduces it to a signature string. A full rebuild is sent only when the signature
 * changed and 200 ms have passed, or when 1000 ms have passed since the last send. The static
 * disabledPlayers and activeHuds collections are shared by the tick system, the command and
 * shutdown, and the balance cache is reloaded from disk at most once every 2 s.
 */
package de.fenmenex.inspect;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemTranslationProperties;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockComponentSection;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;
import com.hypixel.hytale.server.core.util.TargetUtil;
import com.hypixel.hytale.server.npc.entities.NPCEntity;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.joml.Vector3d;
import org.joml.Vector3i;

public class FenmenexInspect extends JavaPlugin {

    // Colors
    private static final Color COLOR_GRAY = new Color(255, 255, 255);
    private static final Color COLOR_DARK_GRAY = new Color(255, 255, 255);
    private static final Color COLOR_YELLOW = new Color(255, 204, 0);
    private static final Color COLOR_GREEN = new Color(85, 255, 85);
    private static final Color COLOR_RED = new Color(255, 85, 85);
    private static final Color COLOR_BLUE = new Color(170, 170, 255);
    private static final Color COLOR_GOLD = new Color(232, 169, 59);

    /**
     * Minimum gap between two change-driven sends to one HUD. A change seen at 120 ms after a send
     * is held back, and because lastSig still holds the old signature, the next tick at or after
     * 200 ms still sees a difference and sends it.
     */
    static final long MIN_SEND_INTERVAL_MS = 200;
    // Periodic resend so values read from outside this plugin
    // (e.g. the gold balance) refresh even when our own state
    // is static (looking at static blocks).
    static final long HEARTBEAT_INTERVAL_MS = 1000;

    // Track disabled players
    static Set<UUID> disabledPlayers = ConcurrentHashMap.newKeySet();

    // Track active HUDs
    static Map<PlayerRef, InspectHud> activeHuds = new ConcurrentHashMap<>();

    /**
     * Maps a player UUID, in its string form, to a balance. It is replaced as a whole after each
     * complete parse and cleared when no matching merchant jar is found.
     */
    private static Map<String, Long> cachedBalances = new HashMap<>();
    /**
     * Starting at 0 makes the first getBalance call always take the reload path.
     */
    private static long lastBalanceLoad = 0;
    /**
     * Keeps the last symbol read from the config and stays "G" until a config supplies one.
     */
    private static String currencySymbol = "G";

    /**
     * Look up balance for a single UUID. Loaded at most once per 2s.
     * Returns -1 if not found. Symbol comes from FenmenexMerchant/config.json,
     * fallback "G".
     */
    static long getBalance(UUID uuid) {
        // Wall-clock milliseconds, used only to gate reloads.
        long now = System.currentTimeMillis();
        // The timestamp is set before any file access, so after a failed or skipped read the next
        // attempt waits a further 2 s, and calls in between answer from the cache as it stands.
        if (now - lastBalanceLoad > 2000) {
            lastBalanceLoad = now;
            try {
                // Only accept balances from FenmenexMerchant once it is installed.
                // Until then, hide any stale data left on disk from a uninstalled
                // merchant session.
                boolean merchantInstalled = false;
                // Relative path, so it resolves against the server's working directory.
                File modsDir = new File("mods");
                if (modsDir.isDirectory()) {
                    // Any file in mods whose name starts with FenmenexMerchant and ends in .jar
                    // counts as installed. The check runs on every reload, so removing the jar
                    // hides balances within about 2 s.
                    for (String f : modsDir.list()) {
                        if (f.startsWith("FenmenexMerchant") && f.endsWith(".jar")) {
                            merchantInstalled = true;
                            break;
                        }
                    }
                }
                // The cache is cleared as well as -1 returned, so every lookup during the next 2 s
                // also yields -1 without touching the disk.
                if (!merchantInstalled) {
                    cachedBalances.clear();
                    return -1;
                }

                // When the balances file is missing, the previous cache is left in place and the
                // config is not read.
                File balFile = new File("plugins/FenmenexMerchant/data/balances.json");
                if (balFile.exists()) {
                    String content = new String(java.nio.file.Files.readAllBytes(balFile.toPath()));
                    Map<String, Long> map = new HashMap<>();
                    // This hand parser handles only a flat object of string keys to integer
                    // values. For example, {"id-a": 150, "id-b": 20} becomes "id-a: 150, id-b: 20"
                    // and splits into two pairs. Hyphens in UUIDs are harmless because only commas
                    // and colons split.
                    String clean = content.replaceAll("[{}\"]", "").trim();
                    if (!clean.isEmpty()) {
                        for (String pair : clean.split(",")) {
                            String[] kv = pair.trim().split(":");
                            // A pair that does not split into exactly two parts is skipped. A
                            // non-numeric value throws NumberFormatException, which the outer
                            // catch swallows before the map is assigned, so the old cache stays.
                            if (kv.length == 2) map.put(kv[0].trim(), Long.parseLong(kv[1].trim()));
                        }
                    }
                    // Assigned only after the whole file parsed, so lookups never see a
                    // half-filled map.
                    cachedBalances = map;

                    File cfg = new File("plugins/FenmenexMerchant/config.json");
                    if (cfg.exists()) {
                        String cfgContent = new String(java.nio.file.Files.readAllBytes(cfg.toPath()));
                        // lastIndexOf means the last "currencySymbol" key in the file wins.
                        int symIdx = cfgContent.lastIndexOf("\"currencySymbol\"");
                        if (symIdx >= 0) {
                            int colon = cfgContent.indexOf(":", symIdx);
                            // The symbol is the text between the first two quotes after the key's
                            // colon, so "currencySymbol": "Gold" yields Gold.
                            int q1 = cfgContent.indexOf("\"", colon + 1);
                            int q2 = cfgContent.indexOf("\"", q1 + 1);
                            // Both quotes must be found in order, otherwise the current symbol is
                            // kept.
                            if (q1 >= 0 && q2 > q1) currencySymbol = cfgContent.substring(q1 + 1, q2);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The lookup key is UUID.toString(), so the balances file must use that same hyphenated
        // lowercase form.
        Long bal = cachedBalances.get(uuid.toString());
        return bal != null ? bal : -1;
    }

    public FenmenexInspect(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        super.setup();
        // The tick system drives all HUD creation and refresh. The command only toggles
        // disabledPlayers and removes or resets an existing HUD.
        this.getEntityStoreRegistry().registerSystem(new InspectTickSystem());
        this.getCommandRegistry().registerCommand(new InspectToggleCommand());
        log("Plugin loaded! HUD active for all players. Toggle: /inspect");
    }

    /**
     * Asks every tracked HUD to drop its #InspectHud subtree. Each HUD has its own try, so a
     * failure for one player does not stop removal for the rest.
     */
    @Override
    protected void shutdown() {
        // Clean up all HUDs
        for (InspectHud hud : activeHuds.values()) {
            try {
                UICommandBuilder builder = new UICommandBuilder();
                builder.remove("#InspectHud");
                hud.update(false, builder);
            } catch (Exception ignored) {}
        }
        // Emptying the map means no HUD object outlives the plugin.
        activeHuds.clear();
        log("Plugin stopped.");
    }

    private void log(String msg) {
        this.getLogger().atInfo().log("[FenmenexInspect] %s", msg);
    }

    // /inspect command - toggle HUD on/off
    public static class InspectToggleCommand extends AbstractPlayerCommand {
        /**
         * requireNoPermission lets any player run /inspect.
         */
        public InspectToggleCommand() {
            super("inspect", "Toggle inspect HUD");
            this.requireNoPermission();
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef player, @Nonnull World world) {
            // The toggle works by membership: a UUID in disabledPlayers is turned on, and any
            // other UUID is turned off.
            UUID uuid = player.getUuid();
            if (disabledPlayers.contains(uuid)) {
                disabledPlayers.remove(uuid);
                // Reset HUD state so it gets rebuilt
                InspectHud hud = activeHuds.get(player);
                if (hud != null) {
                    hud.built = false;
                    hud.lastSig = "";
                    hud.lastSendMs = 0;
                }
                context.sendMessage(Message.raw("Inspect HUD enabled."));
            } else {
                // The HUD object stays in activeHuds while disabled. The tick system returns early
                // for disabled UUIDs, so the object is neither refreshed nor re-shown.
                disabledPlayers.add(uuid);
                InspectHud hud = activeHuds.get(player);
                if (hud != null) {
                    UICommandBuilder b = new UICommandBuilder();
                    b.remove("#InspectHud");
                    hud.update(false, b);
                    // Marks the subtree as gone so that a later show does not remove it a second
                    // time.
                    hud.built = false;
                }
                context.sendMessage(Message.raw("Inspect HUD disabled."));
            }
        }
    }

    /** Create a snapshot copy for HUD display (prevents live reference issues) */
    static ItemStack hudStack(ItemStack s) {
        try {
            return new ItemStack(s.getItemId(), s.getQuantity());
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Custom HUD with programmatic build(). Uses appendInline() for dynamic elements.
     */
    public static class InspectHud extends CustomUIHud {

        // State - updated by tick system
        String blockName = null;       // Translation key of block name
        /**
         * clearInfo does not reset this field. It is read only when hasTarget is true, and
         * updateBlockInfo sets it before setting that flag.
         */
        String blockId = null;         // Block type ID (e.g. "Furniture_Human_Shelf_Chipped")
        String itemId = null;          // Item ID of the block's item (for icon)
        /**
         * These are the master block's coordinates after filler offsets are subtracted, not the
         * raw hit position.
         */
        int targetX, targetY, targetZ;
        /**
         * Whole metres, truncated toward zero. It is shared by the entity and block displays.
         */
        int distance;
        boolean hasTarget = false;

        /**
         * Any negative value hides the balance label, and -1 is what getBalance returns when no
         * balance is known.
         */
        long goldBalance = -1; // Gold balance for the current player (-1 = none)

        // Entity info (mobs/NPCs)
        String entityName = null;      // Translation key or display name
        String npcRole = null;         // NPC role id (e.g. "Hyena", "Sheep_Adult")
        /**
         * The HUD shows these as truncated integers. A healthMax of 0 suppresses the health line.
         */
        float healthCurrent = 0, healthMax = 0;
        boolean hasEntity = false;

        // Container info (chests) - snapshot copies to avoid live reference issues
        boolean hasContainer = false;
        /**
         * clearInfo does not reset this list. It is read only behind hasContainer, which is set in
         * the same pass that assigns the list.
         */
        List<ItemStack> containerItems = null;

        // Processing bench info
        boolean hasProgress = false;
        /**
         * A fraction of the recipe time, so 0.5 is shown as 50%. It is only read while hasProgress
         * is true.
         */
        float progress = 0;

        // Work bench info
        String benchTier = null;

        /**
         * Whether the #InspectHud subtree is believed present on the client. show uses it to
         * decide whether to remove the subtree before appending a new one.
         */
        boolean built = false;
        /**
         * The signature as of the last send, compared each tick to detect changes.
         */
        String lastSig = "";
        /**
         * Time of the last send, used by both the throttle and the heartbeat check.
         */
        long lastSendMs = 0;

        public InspectHud(PlayerRef playerRef) {
            super(playerRef, "fenmenexInspectHud");
        }

        void clearInfo() {
            // Whatever a target may leave unset is reset too, so a name, role, icon or health that
            // the next target lacks does not carry over from the previous one.
            hasTarget = false;
            hasEntity = false;
            hasContainer = false;
            hasProgress = false;
            benchTier = null;
            blockName = null;
            itemId = null;
            entityName = null;
            npcRole = null;
            healthCurrent = healthMax = 0;
        }

        /** Signature of displayed state for change-detection */
        String computeSignature() {
            // The leading character selects the mode: E for an entity, B for a block and - for
            // nothing. Only that mode's fields follow, so stale fields of the other mode do not
            // cause resends. An empty view with balance 150 gives "-|$150".
            StringBuilder sb = new StringBuilder(64);
            sb.append(hasEntity ? 'E' : hasTarget ? 'B' : '-');
            if (hasEntity) {
                // Health is cast to int, so fractional damage below one point does not count as a
                // change until the heartbeat.
                sb.append('|').append(npcRole).append('|').append(entityName)
                  .append('|').append((int) healthCurrent).append('/').append((int) healthMax)
                  .append('|').append(distance);
            } else if (hasTarget) {
                // Progress enters as a whole percent, so it triggers a resend only when the
                // displayed number changes.
                sb.append('|').append(blockId).append('|').append(blockName)
                  .append('|').append(targetX).append(',').append(targetY).append(',').append(targetZ)
                  .append('|').append(distance).append('|').append(benchTier)
                  .append('|').append(hasProgress ? (int) (progress * 100) : -1);
                if (hasContainer && containerItems != null) {
                    // The container section records the count and item ids but not quantities. A
                    // quantity-only change is therefore picked up by the heartbeat rather than the
                    // change path.
                    sb.append("|c").append(containerItems.size());
                    for (ItemStack st : containerItems)
                        sb.append(',').append(st != null ? st.getItemId() : "_");
                }
            }
            // The balance is always included, so an externally changed balance also counts as a
            // change.
            sb.append("|$").append(goldBalance);
            return sb.toString();
        }

        /**
         * Push the current state. Always self-contained: remove the previous
         * subtree and rebuild, each call with its own builder.
         */
        public void show() {
            // Every send uses a fresh builder. When a subtree was already built, it is removed
            // first so that element ids are not appended twice.
            UICommandBuilder b = new UICommandBuilder();
            if (built) b.remove("#InspectHud");
            buildTree(b);
            this.update(false, b);
            built = true;
        }

        /**
         * This override fills the builder the framework supplies with the same tree that show
         * sends.
         */
        @Override
        protected void build(@Nonnull UICommandBuilder b) {
            buildTree(b);
        }

        private void buildTree(@Nonnull UICommandBuilder b) {
            // A null selector appends the root group. The #IconSlot, #Title and #Details ids
            // declared here are the selectors that every later appendInline and set call targets,
            // and the panel's size is fixed regardless of how many lines follow.
            b.appendInline(null, """
                Group #InspectHud { Anchor: (Left: 20, Bottom: 40, Width: 374, Height: 139); Background: #0a0e12(0.7); Padding: (Horizontal: 12, Vertical: 8); LayoutMode: Top; Group #Header { LayoutMode: Left; Group #IconSlot { } Group #Title { Anchor: (Left: 10); LayoutMode: Top; } } Group #Details { LayoutMode: Top; } }""");

            // Title section
            if (hasEntity) {
                buildEntityInfo(b);
            } else if (hasTarget) {
                buildBlockInfo(b);
            } else {
                // A placeholder label keeps the title row from being empty when nothing is
                // targeted.
                b.appendInline("#Title", "Label #Empty { Style: LabelStyle(FontSize: 18); }");
                b.set("#Title #Empty.TextSpans", Message.raw("- - -").color(COLOR_DARK_GRAY));
            }

            // Gold balance (shown whenever a balance is known)
            if (goldBalance >= 0) {
                b.appendInline("#Details", "Label #Gold { Style: LabelStyle(FontSize: 18, RenderBold: true); }");
                b.set("#Details #Gold.TextSpans", Message.raw(goldBalance + " " + currencySymbol).color(COLOR_GOLD));
            }
        }

        private void buildBlockInfo(UICommandBuilder b) {
            // The item id is spliced into the markup as a quoted string through formatted. There
            // is no icon when the block has no item.
            if (itemId != null) {
                b.appendInline("#IconSlot", """
                    ItemIcon #BlockIcon { Anchor: (Width: 48, Height: 48); ItemId: "%s"; }""".formatted(itemId));
            }

            // A translation key is preferred so the client localises the name. Otherwise the raw
            // block id is shown.
            if (blockName != null) {
                b.appendInline("#Title", "Label #Name { Style: LabelStyle(FontSize: 20); }");
                b.set("#Title #Name.TextSpans", Message.translation(blockName));
            } else {
                b.appendInline("#Title", "Label #Name { Style: LabelStyle(FontSize: 20); }");
                b.set("#Title #Name.TextSpans", Message.raw(blockId));
            }

            // Shows coordinates and distance, for example "10, 64, -3  (5m)".
            b.appendInline("#Details", "Label #Coords { Style: LabelStyle(FontSize: 18); }");
            b.set("#Details #Coords.TextSpans", Message.raw(targetX + ", " + targetY + ", " + targetZ + "  (" + distance + "m)").color(COLOR_GRAY));

            if (blockId != null) {
                b.appendInline("#Details", "Label #TypeId { Style: LabelStyle(FontSize: 16); }");
                b.set("#Details #TypeId.TextSpans", Message.raw(blockId).color(COLOR_DARK_GRAY));
            }

            if (benchTier != null) {
                b.appendInline("#Details", "Label #Tier { Style: LabelStyle(FontSize: 18); }");
                b.set("#Details #Tier.TextSpans", Message.raw("Tier: " + benchTier).color(COLOR_YELLOW));
            }

            if (hasProgress) {
                // Truncation means 0.999 is shown as 99%.
                int pct = (int) (progress * 100);
                b.appendInline("#Details", "Label #Progress { Style: LabelStyle(FontSize: 18); }");
                b.set("#Details #Progress.TextSpans", Message.raw("Processing: " + pct + "%").color(COLOR_GREEN));
            }

            // The grid is added only for a non-empty list and shows nine slots per row. It
            // contains only occupied stacks, packed together without their original slot
            // positions.
            if (hasContainer && containerItems != null && !containerItems.isEmpty()) {
                b.appendInline("#Details", """
                    ItemGrid #Items { SlotsPerRow: 9; InfoDisplay: None; Style: (SlotSize: 28, SlotSpacing: 0, SlotIconSize: 28); }""");
                b.set("#Details #Items.ItemStacks", containerItems);
            }
        }

        private void buildEntityInfo(UICommandBuilder b) {
            // NPC role is preferred as name, then display name
            String name = npcRole != null ? npcRole : (entityName != null ? entityName : "Unknown");

            // Title: entity name
            b.appendInline("#Title", "Label #Name { Style: LabelStyle(FontSize: 20); }");
            b.set("#Title #Name.TextSpans", Message.raw(name));

            // Role
            if (npcRole != null) {
                b.appendInline("#Details", "Label #Role { Style: LabelStyle(FontSize: 18); }");
                b.set("#Details #Role.TextSpans", Message.raw(npcRole).color(COLOR_BLUE));
            }

            // The guard avoids dividing by zero for entities without a health maximum.
            if (healthMax > 0) {
                // The integer percent picks the colour. 12/20 gives 60 and green, 10/20 gives 50
                // and yellow, and 5/20 gives 25 and red, because yellow needs more than 25.
                int pct = (int) (healthCurrent / healthMax * 100);
                Color hpColor = pct > 50 ? COLOR_GREEN : (pct > 25 ? COLOR_YELLOW : COLOR_RED);
                b.appendInline("#Details", "Label #Health { Style: LabelStyle(FontSize: 18); }");
                b.set("#Details #Health.TextSpans", Message.raw("HP: " + (int) healthCurrent + " / " + (int) healthMax + " (" + pct + "%)").color(hpColor));
            }

            b.appendInline("#Details", "Label #Dist { Style: LabelStyle(FontSize: 16); }");
            b.set("#Details #Dist.TextSpans", Message.raw(distance + "m away").color(COLOR_DARK_GRAY));
        }
    }

    /**
     * Tick system to update HUD state.
     */
    public static class InspectTickSystem extends EntityTickingSystem<EntityStore> {
        /**
         * Matches only entities that carry a Player component, so tick runs once per player per
         * server tick.
         */
        private final Query<EntityStore> query;
        private int tickCounter = 0;

        public InspectTickSystem() {
            this.query = Query.and(Player.getComponentType());
        }

        @Nonnull public Query<EntityStore> getQuery() { return this.query; }

        /**
         * Rebuilds one player's HUD state from scratch, then decides whether to send it.
         */
        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                         @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> cmdBuf) {

            Player player = chunk.getComponent(index, Player.getComponentType());
            PlayerRef playerRef = chunk.getComponent(index, PlayerRef.getComponentType());
            // A PlayerRef is needed both as the activeHuds key and for the UUID.
            if (player == null || playerRef == null) return;

            // Skip disabled players
            if (disabledPlayers.contains(playerRef.getUuid())) return;

            // A new HUD is created here but is only registered further down, after it is populated
            // and about to be shown.
            InspectHud hud = activeHuds.get(playerRef);
            boolean isNew = (hud == null);
            if (isNew) hud = new InspectHud(playerRef);

            // Starting every tick from cleared state ensures that a target which disappeared shows
            // as the empty placeholder.
            hud.clearInfo();

            // Update Gold balance from FenmenexMerchant's data
            hud.goldBalance = getBalance(playerRef.getUuid());

            // Look for entity target (mobs/NPCs/players), else a block
            TransformComponent playerTransform = store.getComponent(chunk.getReferenceTo(index), TransformComponent.getComponentType());
            // Without a transform no target is looked up, so the HUD shows the placeholder and the
            // balance.
            if (playerTransform != null) {
                Vector3d position = playerTransform.getPosition();
                // The entity lookup runs first. A block is looked up only when no entity is
                // targeted.
                var targetEntity = TargetUtil.getTargetEntity(chunk.getReferenceTo(index), cmdBuf);
                if (targetEntity != null) {
                    updateEntityInfo(hud, targetEntity, store, position);
                } else {
                    Vector3i targetBlock = TargetUtil.getTargetBlock(chunk.getReferenceTo(index), 50.0, cmdBuf);
                    if (targetBlock != null) {
                        // The world comes from the entity store's external data and is used for
                        // all chunk and block-entity lookups.
                        World world = store.getExternalData().getWorld();
                        updateBlockInfo(hud, targetBlock, world, store, position);
                    }
                }
            }

            long now = System.currentTimeMillis();
            String sig = hud.computeSignature();

            // A new HUD is registered and shown immediately, regardless of throttle, and its send
            // bookkeeping starts from that moment.
            if (isNew) {
                activeHuds.put(playerRef, hud);
                hud.show();
                hud.lastSig = sig;
                hud.lastSendMs = now;
            } else {
                // Changes are measured against the last sent signature, not the previous tick. A
                // change that reverts within 200 ms is therefore never sent.
                boolean changed = !sig.equals(hud.lastSig);
                boolean throttleOk = now - hud.lastSendMs >= MIN_SEND_INTERVAL_MS;
                // With nothing changing, this still resends once lastSendMs is at least 1000 ms
                // old, which is how an external balance change appears on screen.
                boolean heartbeatDue = now - hud.lastSendMs >= HEARTBEAT_INTERVAL_MS;
                // Send when state changed AND throttle window passed, OR
                // when heartbeat is due (covers values read from outside
                // like gold balance that change externally).
                if ((changed && throttleOk) || heartbeatDue) {
                    hud.show();
                    hud.lastSig = sig;
                    hud.lastSendMs = now;
                }
            }
        }

        /**
         * Update entity info (NPC, mob, player).
         */
        private void updateEntityInfo(InspectHud hud, Ref<EntityStore> entityRef, Store<EntityStore> store, Vector3d playerPos) {
            // Each lookup below has its own try, so a failure in one leaves the others' results in
            // place.
            hud.hasEntity = true;

            // Display name (player/entity custom name - may be translation key)
            try {
                DisplayNameComponent displayName = store.getComponent(entityRef, DisplayNameComponent.getComponentType());
                if (displayName != null) {
                    Message nameMessage = displayName.getDisplayName();
                    if (nameMessage != null) {
                        // The Message is stored in its toString form and is later shown as raw
                        // text.
                        hud.entityName = nameMessage.toString();
                    }
                }
            } catch (Exception ignored) {}

            // NPC role (e.g. "Hyena", "Sheep_Adult") - preferred as name
            try {
                NPCEntity npcEntity = store.getComponent(entityRef, NPCEntity.getComponentType());
                if (npcEntity != null) {
                    hud.npcRole = npcEntity.getRoleName();
                }
            } catch (Exception ignored) {}

            // Health from EntityStatMap
            try {
                EntityStatMap statMap = store.getComponent(entityRef, EntityStatMap.getComponentType());
                if (statMap != null) {
                    // The stat index is resolved by the asset name "Health" on every call.
                    int healthIdx = EntityStatType.getAssetMap().getIndex("Health");
                    EntityStatValue healthStat = statMap.get(healthIdx);
                    if (healthStat != null) {
                        hud.healthCurrent = healthStat.get();
                        hud.healthMax = healthStat.getMax();
                    }
                }
            } catch (Exception ignored) {}

            // Distance
            try {
                TransformComponent entityTransform = store.getComponent(entityRef, TransformComponent.getComponentType());
                if (entityTransform != null) {
                    Vector3d entityPos = entityTransform.getPosition();
                    double dx = entityPos.x() - playerPos.x();
                    double dy = entityPos.y() - playerPos.y();
                    double dz = entityPos.z() - playerPos.z();
                    // Straight-line distance from entity to player, truncated. Offsets of 3, 0 and
                    // 4 give 5.
                    hud.distance = (int) Math.sqrt(dx*dx + dy*dy + dz*dz);
                }
            } catch (Exception ignored) {}
        }

        /**
         * Update block info, container contents, and processing progress.
         */
        @SuppressWarnings("unchecked")
        private void updateBlockInfo(InspectHud hud, Vector3i targetBlock, World world, Store<EntityStore> store, Vector3d playerPos) {
            try {
                // The chunk index comes from x and z only. When ChunkBlocks.getChunkIfInMemory
                // yields null, the method returns with hasTarget still false.
                long chunkIndex = ChunkUtil.indexChunkFromBlock(targetBlock.x, targetBlock.z);
                if (ChunkBlocks.getChunkIfInMemory(world, chunkIndex) == null) return;

                // Normalize to the master block position (e.g. left half of a furniture)
                int bx = targetBlock.x, by = targetBlock.y, bz = targetBlock.z;
                // A non-zero filler value packs the offset from the master block. Subtracting the
                // unpacked x, y and z moves every later lookup to the master block, so every cell
                // of a multi-block piece reports the same block.
                int filler = ChunkBlocks.getFiller(world, bx, by, bz);
                if (filler != 0) {
                    bx -= FillerBlockUtil.unpackX(filler);
                    by -= FillerBlockUtil.unpackY(filler);
                    bz -= FillerBlockUtil.unpackZ(filler);
                }

                BlockType blockType = ChunkBlocks.getBlockType(world, bx, by, bz);
                if (blockType == null) return;

                String id = blockType.getId();
                // For these ids hasTarget stays false, so the HUD shows the empty placeholder.
                if (id == null || id.equals("Empty") || id.equals("Editor_Block")) return;

                // hasTarget is set only after all the early returns, so partial block state is
                // never displayed.
                hud.hasTarget = true;
                hud.targetX = bx;
                hud.targetY = by;
                hud.targetZ = bz;
                hud.blockId = blockType.getId();
                // Measured from the block's integer corner coordinates to the player's position.
                double dx = bx - playerPos.x(), dy = by - playerPos.y(), dz = bz - playerPos.z();
                hud.distance = (int) Math.sqrt(dx*dx + dy*dy + dz*dz);

                // Name
                try {
                    // The item is fetched separately for the name and for the icon, so a failure
                    // getting the name still leaves the icon.
                    Item item = blockType.getItem();
                    if (item != null) {
                        ItemTranslationProperties props = item.getTranslationProperties();
                        if (props != null) hud.blockName = props.getName();
                    }
                } catch (Exception ignored) {}

                // Item ID for icon
                try {
                    Item item = blockType.getItem();
                    if (item != null) hud.itemId = item.getId();
                } catch (Exception ignored) {}

                // Block entity components: container contents, processing bench, bench tier
                try {
                    // The returns inside this try end the whole method, but the block name, id,
                    // position and distance already set stay and are displayed.
                    var blockRef = world.getChunkStore().getChunkSectionReferenceAtBlock(bx, by, bz);
                    if (blockRef == null) return;
                    BlockComponentSection blockSection =
                        world.getChunkStore().getStore().getComponent(blockRef, BlockComponentSection.getComponentType());
                    if (blockSection == null) return;

                    int blockIndex = ChunkUtil.indexBlock(bx, by, bz);
                    var blockEntityRef = blockSection.getBlockReference(blockIndex);
                    // An invalid reference is treated like a block without components.
                    if (blockEntityRef == null || !blockEntityRef.isValid()) return;

                    // Container, processing and bench components are all read from this chunk
                    // store using the same block-entity reference.
                    var chunkStore = world.getChunkStore().getStore();

                    // Container contents
                    try {
                        ItemContainerBlock icState = chunkStore.getComponent(blockEntityRef,
                            ItemContainerBlock.getComponentType());
                        if (icState != null) {
                            SimpleItemContainer container = icState.getItemContainer();
                            if (container != null) {
                                List<ItemStack> items = new ArrayList<>();
                                try {
                                    // The slot count is obtained by calling getSlots reflectively
                                    // and cast to short.
                                    java.lang.reflect.Method getSlotsMethod = container.getClass().getMethod("getSlots");
                                    short slots = (short) getSlotsMethod.invoke(container);
                                    for (short s = 0; s < slots; s++) {
                                        ItemStack item = container.getItemStack(s);
                                        // Empty stacks are dropped and the rest are copied through
                                        // hudStack.
                                        if (item != null && !item.isEmpty()) items.add(hudStack(item));
                                    }
                                } catch (Exception e) {
                                    // Fallback: probe up to 27 slots until one fails
                                    for (short s = 0; s < 27; s++) {
                                        try {
                                            ItemStack item = container.getItemStack(s);
                                            if (item != null && !item.isEmpty()) items.add(hudStack(item));
                                        } catch (Exception inner) { break; }
                                    }
                                }

                                // An empty container leaves hasContainer false, so no grid is
                                // drawn.
                                if (!items.isEmpty()) {
                                    hud.hasContainer = true;
                                    hud.containerItems = items;
                                }
                            }
                        }
                    } catch (Exception ignored) {}

                    // Processing bench progress via reflection
                    try {
                        // The component class is resolved by name at run time. If it or any method
                        // is missing, the catch below leaves progress hidden.
                        Class<?> pbClass = Class.forName("com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock");
                        java.lang.reflect.Method getCompTypeMethod = pbClass.getMethod("getComponentType");
                        ComponentType compType = (ComponentType)
                            getCompTypeMethod.invoke(null);
                        Object procBench = chunkStore.getComponent(blockEntityRef, compType);
                        if (procBench != null) {
                            java.lang.reflect.Method isActiveMethod = pbClass.getMethod("isActive");
                            java.lang.reflect.Method getInputProgressMethod = pbClass.getMethod("getInputProgress");
                            java.lang.reflect.Method getRecipeMethod = pbClass.getMethod("getRecipe");

                            // Only an active bench that has a recipe shows progress.
                            boolean isActive = (boolean) isActiveMethod.invoke(procBench);
                            if (isActive) {
                                Object recipe = getRecipeMethod.invoke(procBench);
                                if (recipe != null) {
                                    java.lang.reflect.Method getTimeMethod = recipe.getClass().getMethod("getTimeSeconds");
                                    float timeNeeded = (float) getTimeMethod.invoke(recipe);
                                    float progressSeconds = (float) getInputProgressMethod.invoke(procBench);
                                    // Requiring a positive recipe time avoids a division by zero.
                                    // 3 s of a 4 s recipe gives 0.75, shown as 75%.
                                    if (timeNeeded > 0) {
                                        hud.hasProgress = true;
                                        hud.progress = progressSeconds / timeNeeded;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {}

                    // Work bench tier via reflection
                    try {
                        // Resolved reflectively like the processing bench, so its absence only
                        // hides the tier line.
                        Class<?> bbClass = Class.forName("com.hypixel.hytale.builtin.crafting.component.BenchBlock");
                        java.lang.reflect.Method getCompTypeMethod = bbClass.getMethod("getComponentType");
                        ComponentType compType = (ComponentType)
                            getCompTypeMethod.invoke(null);
                        Object benchState = chunkStore.getComponent(blockEntityRef, compType);
                        if (benchState != null) {
                            java.lang.reflect.Method getTierMethod = bbClass.getMethod("getTierLevel");
                            int tier = (int) getTierMethod.invoke(benchState);
                            // A tier of 0 or less leaves benchTier null, so no Tier line is drawn.
                            if (tier > 0) hud.benchTier = String.valueOf(tier);
                        }
                    } catch (Exception ignored) {}
                } catch (Exception ignored) {}
            } catch (Exception ignored) {}
        }
    }
}
