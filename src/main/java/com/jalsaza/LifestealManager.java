/*
 * Enforces a lifesteal event on the server. A player kill moves one heart from the victim to the
 * killer, and a player at zero hearts is marked eliminated and banned; lifting the ban revives
 * them. start loads the persisted data and must run first, because tick and most other entry
 * points return early or do nothing while that data is null. Each tick sweeps online players to
 * keep the End locked, final-event spectators in spectator mode, base locator shields current and
 * inventories free of netherite and extra maces. Every 20th tick it also sweeps dropped items, the
 * closed-world waiting room and expired combat sessions. A persisted grace deadline drives a
 * boss-bar countdown and blocks PvP until it passes.
 */
package com.jalsaza;

import com.jalsaza.voice.VoiceChatBridge;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * One instance is built from the config. start binds it to a running server and loads its data.
 * stop saves, clears the in-memory sets and drops the server reference, but it leaves the loaded
 * data in place.
 */
public final class LifestealManager {
    /**
     * Boolean flag written into a mace's custom data. sanitizeStack keeps a mace carrying this
     * flag and removes the others.
     */
    private static final String UNIQUE_MACE_KEY = "lifesteal_unique_mace";
    /**
     * 25 minutes, or 1,500,000 ms. startEvent adds it to the current time to set the deadline, and
     * tickGracePeriod divides the remaining time by it to get the boss bar's fill.
     */
    private static final long GRACE_PERIOD_MILLIS = 25L * 60L * 1000L;
    /**
     * Matched by item type alone, so sanitizeStack removes any stack of these items whatever its
     * count or components.
     */
    private static final Set<Item> NETHERITE_ITEMS = Set.of(
        Items.ANCIENT_DEBRIS,
        Items.NETHERITE_BLOCK,
        Items.NETHERITE_INGOT,
        Items.NETHERITE_SCRAP,
        Items.NETHERITE_SWORD,
        Items.NETHERITE_SHOVEL,
        Items.NETHERITE_PICKAXE,
        Items.NETHERITE_AXE,
        Items.NETHERITE_HOE,
        Items.NETHERITE_HELMET,
        Items.NETHERITE_CHESTPLATE,
        Items.NETHERITE_LEGGINGS,
        Items.NETHERITE_BOOTS,
        Items.NETHERITE_HORSE_ARMOR,
        Items.NETHERITE_SPEAR,
        Items.NETHERITE_NAUTILUS_ARMOR,
        Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE
    );

    private final LifestealConfig config;
    /**
     * PvP sessions keyed by player UUID, kept in memory only. tick prunes an entry once its last
     * hit is older than the combat timeout, and onPlayerDeath drops the victim's entry.
     */
    private final Map<UUID, CombatSession> combat = new HashMap<>();
    private MinecraftServer server;
    private LifestealData data;
    private DraftManager drafts;
    /**
     * Counts calls to tick. Work gated on a multiple of 20 runs on every twentieth call, which is
     * once a second at the normal 20 ticks per second.
     */
    private int tickCounter;
    /**
     * Players currently held in the void waiting room. Adding to this set decides whether the
     * closed-world notice is shown, and releaseWaitingPlayers releases the UUIDs in it.
     */
    private final Set<UUID> fakeOfflineWaiting = new HashSet<>();
    /**
     * Players whose base shield was last reported as active. updateBaseLocatorState compares
     * against this set so the overlay message and waypoint refresh happen only when the state
     * changes.
     */
    private final Set<UUID> baseLocatorHidden = new HashSet<>();
    /**
     * Created on demand by ensureGraceBossBar and torn down in stop.
     */
    private ServerBossEvent graceBossBar;
    /**
     * Last whole-second countdown value sent to the action bar. Long.MIN_VALUE never equals a real
     * count, so resetting to it forces the next tick to send.
     */
    private long lastGraceDisplaySecond = Long.MIN_VALUE;

    public LifestealManager(LifestealConfig config) {
        this.config = config;
    }

    /**
     * Data must load before the drafts sync and the ban reconciliation, which both read it. The
     * final save writes out any records those steps marked dirty, such as eliminated flags set
     * during reconciliation.
     */
    public void start(MinecraftServer server) {
        this.server = server;
        this.data = LifestealData.load(server);
        this.drafts = new DraftManager(this, this.config);
        this.drafts.syncAllTeams();
        restoreEliminationBans();
        ensureGraceBossBar();
        VoiceChatBridge.ensureTeamGroups();
        VoiceChatBridge.syncAllPlayers(server);
        this.data.save();
    }

    /**
     * Reconciles stored elimination state with the server ban list on startup.
     *
     * Players whose ban has been pardoned are revived; eliminated players that
     * are no longer banned get banned again.
     */
    private void restoreEliminationBans() {
        // Keys are UUID strings, which parseUuid converts back.
        for (Map.Entry<String, LifestealData.PlayerRecord> entry : this.data.players.entrySet()) {
            LifestealData.PlayerRecord record = entry.getValue();
            // Operator precedence groups this as (not eliminated and hearts above zero) or no
            // stored name. A live player is skipped, and so is any record without a name, because
            // both the ban lookup and the ban command need one. A record with eliminated false but
            // hearts at 0 is still processed.
            if (!record.eliminated && record.hearts > 0 || record.lastName == null) {
                continue;
            }

            // Yields null for a key that is not a valid UUID. Such a record skips the pardon check
            // and falls through to the ban by name.
            UUID uuid = parseUuid(entry.getKey());
            // An eliminated player with a valid UUID who is missing from the ban list is taken as
            // pardoned while the server was down.
            if (uuid != null && !isPlayerBanned(uuid, record.lastName)) {
                reviveFromPardon(record);
                Lifesteal.LOGGER.info("Revived {} because their lifesteal ban was already pardoned.", record.lastName);
                continue;
            }

            // Covers records that reached 0 hearts without the flag set, so later checks see them
            // as eliminated.
            if (!record.eliminated) {
                record.eliminated = true;
                this.data.dirty();
            }

            // Every record with a parseable UUID that was not banned already continued above. So
            // this ban command runs only when the key did not parse as a UUID.
            if (uuid == null || !isPlayerBanned(uuid, record.lastName)) {
                this.server.getCommands().performPrefixedCommand(
                    this.server.createCommandSourceStack(),
                    "ban " + record.lastName + " Lost all lifesteal hearts"
                );
            }
        }
    }

    /**
     * Returns null instead of throwing, so a malformed key in the stored map does not abort
     * startup.
     */
    private UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Returns false when the server or any argument is null, so callers treat an unknown state as
     * not banned. The ban list is queried with a NameAndId built from both the UUID and the name.
     */
    private boolean isPlayerBanned(UUID uuid, String name) {
        if (this.server == null || uuid == null || name == null) {
            return false;
        }
        return this.server.getPlayerList().getBans().isBanned(new NameAndId(uuid, name));
    }

    /**
     * Clamps the configured initial hearts into 1..maximum. For example, initial 10 with maximum
     * 20 gives 10, initial 30 with maximum 20 gives 20, and initial 0 gives 1.
     */
    private int pardonReviveHearts() {
        return Math.max(1, Math.min(this.config.maximumHearts, this.config.initialHearts));
    }

    /**
     * Saves at once, rather than waiting for a later save, so the revival persists even if the
     * server stops right after.
     */
    private void reviveFromPardon(LifestealData.PlayerRecord record) {
        record.hearts = pardonReviveHearts();
        record.eliminated = false;
        this.data.dirty();
        this.data.save();
    }

    /**
     * Saving and tearing down the boss bar happen before the server reference is cleared. After
     * that, methods that check for a null server, such as capEnchantments, return early.
     */
    public void stop() {
        save();
        combat.clear();
        fakeOfflineWaiting.clear();
        baseLocatorHidden.clear();
        if (graceBossBar != null) {
            graceBossBar.removeAllPlayers();
            graceBossBar = null;
        }
        this.server = null;
    }

    public void save() {
        if (this.data != null) {
            this.data.save();
        }
    }

    /**
     * The UUID is derived from a fixed string with nameUUIDFromBytes, so the bar gets the same id
     * on every start. It starts hidden, and tickGracePeriod makes it visible while grace is
     * active.
     */
    private void ensureGraceBossBar() {
        if (graceBossBar != null) {
            return;
        }

        graceBossBar = new ServerBossEvent(
            UUID.nameUUIDFromBytes("thorium-lifesteal-grace-period".getBytes(StandardCharsets.UTF_8)),
            Component.literal("PvP Grace Period").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.NOTCHED_20
        );
        graceBossBar.setVisible(false);
    }

    /**
     * Called on every tick and once directly from startEvent so the bar appears without waiting
     * for the next tick.
     */
    private void tickGracePeriod(MinecraftServer server) {
        ensureGraceBossBar();

        // An expired deadline that is still nonzero means grace has just ended. finishGracePeriod
        // zeroes it, so the end announcement fires only once. With no deadline at all, this only
        // hides a bar left visible.
        if (!isPvpGraceActive()) {
            if (this.data.gracePeriodEndsAtMillis > 0L) {
                finishGracePeriod();
            } else if (graceBossBar.isVisible()) {
                graceBossBar.setVisible(false);
                graceBossBar.removeAllPlayers();
            }
            return;
        }

        long now = System.currentTimeMillis();
        // Remaining time is clamped at zero and then rounded up to whole seconds. For example, 1
        // ms left shows as 1 second and 60,001 ms shows as 61.
        long remaining = Math.max(0L, this.data.gracePeriodEndsAtMillis - now);
        long remainingSeconds = (remaining + 999L) / 1000L;

        // Re-adding every online player on each tick picks up players who joined since the last
        // tick.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            graceBossBar.addPlayer(player);
        }

        // Fraction of the full 25 minutes still left, clamped to 0..1. For example, 750,000 ms
        // remaining gives 0.5.
        float progress = Math.max(0.0F, Math.min(1.0F, remaining / (float) GRACE_PERIOD_MILLIS));
        graceBossBar.setProgress(progress);
        // Thresholds are in seconds. 300 or fewer shows red, 301 to 600 shows yellow, and above
        // 600 shows green. For example, 450 s left shows yellow.
        graceBossBar.setColor(remainingSeconds <= 300L
            ? BossEvent.BossBarColor.RED
            : remainingSeconds <= 600L
                ? BossEvent.BossBarColor.YELLOW
                : BossEvent.BossBarColor.GREEN);
        graceBossBar.setName(Component.literal("⚔ PvP Grace Period  ")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .append(Component.literal(formatTime(remaining))
                .withStyle(remainingSeconds <= 300L ? ChatFormatting.RED : ChatFormatting.WHITE, ChatFormatting.BOLD))
            .append(Component.literal("  ⚔").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
        graceBossBar.setVisible(true);

        // The action bar text changes only when the rounded second changes, so it is resent about
        // once a second rather than on every tick.
        if (remainingSeconds != lastGraceDisplaySecond) {
            lastGraceDisplaySecond = remainingSeconds;
            Component overlay = Component.literal("🛡 PvP disabled for ")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Component.literal(formatTime(remaining)).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("  •  Gear up, team up, survive.").withStyle(ChatFormatting.GRAY));

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendOverlayMessage(overlay);
            }
        }
    }

    /**
     * Zeroing both timestamps keeps isPvpGraceActive false and stops tickGracePeriod from calling
     * this again.
     */
    private void finishGracePeriod() {
        this.data.gracePeriodStartedAtMillis = 0L;
        this.data.gracePeriodEndsAtMillis = 0L;
        this.data.dirty();
        this.data.save();

        if (graceBossBar != null) {
            graceBossBar.setVisible(false);
            graceBossBar.removeAllPlayers();
        }
        // Reset so a later grace period sends its first second right away.
        lastGraceDisplaySecond = Long.MIN_VALUE;

        if (this.server != null) {
            Component title = Component.literal("PVP ENABLED").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            Component subtitle = Component.literal("Grace period is over. Good luck.").withStyle(ChatFormatting.GOLD);
            for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
                sendTitle(player, title, subtitle, 10, 70, 20);
                player.sendSystemMessage(Component.literal("Grace period ended. PvP is now enabled.")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            }
            this.server.getPlayerList().broadcastSystemMessage(Component.literal("Grace period ended. PvP is now enabled.")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
        }
    }

    /**
     * Rounds up to whole seconds and formats as mm:ss, with minutes not capped at 59. For example,
     * 1,500,000 ms gives "25:00" and 59,001 ms gives "01:00". Negative input clamps to "00:00".
     */
    private String formatTime(long millis) {
        long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public void tick(MinecraftServer server) {
        if (this.data == null) {
            return;
        }

        this.tickCounter++;
        tickGracePeriod(server);
        // One-element array so sanitizeStack can record, across every call in this tick, that the
        // tagged mace has been kept. Player inventories are scanned first, so on the twentieth
        // tick a tagged mace held by a player wins over one lying on the ground. Among players,
        // list order decides.
        boolean[] maceSeen = {false};

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            enforceEndLock(player);
            enforceFinalEventDeathState(player, false);
            updateBaseLocatorState(player);
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                // A stack that sanitizeStack rejects is removed by emptying its slot. Stacks it
                // only edits, such as one with enchantments stripped or capped, stay in place.
                if (sanitizeStack(stack, player, maceSeen)) {
                    player.getInventory().setItem(slot, ItemStack.EMPTY);
                }
            }
        }

        // Everything below runs once every 20 ticks.
        if (this.tickCounter % 20 != 0) {
            return;
        }
        tickFakeOffline(server);

        // Walks every entity in every dimension. It checks dragons for the half-health trigger and
        // dropped items for banned or extra stacks.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                checkFinalEventDragon(entity);
                // Passing a null owner means no message is sent for a dropped item that gets
                // discarded.
                if (entity instanceof ItemEntity item && sanitizeStack(item.getItem(), null, maceSeen)) {
                    item.discard();
                }
            }
        }

        // The timeout is converted from seconds to ticks, so 15 seconds becomes 300 ticks.
        // Removing an expired session also discards its totem count.
        int timeout = this.config.combatTimeoutSeconds * 20;
        this.combat.entrySet().removeIf(entry -> server.getTickCount() - entry.getValue().lastPvpTick > timeout);
    }

    /**
     * Returns true when the caller should remove the stack. It may also edit the stack in place by
     * stripping mace enchantments, capping levels or adding the unique tag. Netherite is checked
     * first, so a stack that will be removed is never edited.
     */
    private boolean sanitizeStack(ItemStack stack, ServerPlayer owner, boolean[] maceSeen) {

        if (stack.isEmpty()) {
            return false;
        }

        if (isBannedNetherite(stack)) {
            if (owner != null) {
                owner.sendOverlayMessage(Component.literal("Netherite items are disabled and were removed.")
                    .withStyle(ChatFormatting.RED));
            }
            return true;
        }

        stripMaceEnchantments(stack, owner);
        capEnchantments(stack);

        if (!stack.is(Items.MACE)) {
            return false;
        }

        // Reads from a copy of the custom data. A stack with no custom data counts as untagged.
        boolean tagged = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag()
            .getBooleanOr(UNIQUE_MACE_KEY, false);

        // While no unique mace has been recorded, the first mace to reach this point becomes it:
        // it is tagged and the flag is saved at once. After that, any untagged mace falls through
        // to removal.
        if (!this.data.maceCreated) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(UNIQUE_MACE_KEY, true));
            this.data.maceCreated = true;
            this.data.dirty();
            this.data.save();
            tagged = true;
            if (owner != null) {
                owner.sendSystemMessage(Component.literal("This is now the server's one and only mace.")
                    .withStyle(ChatFormatting.GOLD));
            }
        }

        // Only the first tagged mace in a sweep survives. A second tagged copy and every untagged
        // mace reach the removal below.
        if (tagged && !maceSeen[0]) {
            maceSeen[0] = true;
            return false;
        }

        if (owner != null) {
            owner.sendSystemMessage(Component.literal("An extra mace was removed; only one may exist.")
                .withStyle(ChatFormatting.RED));
        }
        return true;
    }

    /**
     * Clears the applied-enchantments component of a mace entirely. It does not cap the levels.
     */
    private void stripMaceEnchantments(ItemStack stack, ServerPlayer owner) {
        if (!stack.is(Items.MACE)) {
            return;
        }

        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            return;
        }

        stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

        if (owner != null) {
            owner.sendSystemMessage(Component.literal("Maces cannot be enchanted on this server; the mace enchantments were removed.")
                .withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Uses a fresh maceSeen array, so a crafted stack is judged on its own. For example, an
     * untagged mace crafted after the unique mace exists is rejected. The count is set to 0
     * instead of replacing the stack, because the caller keeps the reference.
     */
    public void onStackCrafted(ItemStack stack) {
        if (this.data == null || stack.isEmpty()) {
            return;
        }
        if (sanitizeStack(stack, null, new boolean[] {false})) {
            stack.setCount(0);
        }
    }

    /**
     * Needs the server for registry lookups, so it returns early when no server is bound.
     * Enchanted books keep their enchantments in the stored-enchantments component, so books are
     * capped too.
     */
    private void capEnchantments(ItemStack stack) {
        if (this.server == null) {
            return;
        }

        Holder<Enchantment> protection = this.server.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(Enchantments.PROTECTION);
        Holder<Enchantment> sharpness = this.server.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(Enchantments.SHARPNESS);
        DataComponentType<ItemEnchantments> type = stack.is(Items.ENCHANTED_BOOK)
            ? DataComponents.STORED_ENCHANTMENTS
            : DataComponents.ENCHANTMENTS;
        ItemEnchantments current = stack.getOrDefault(type, ItemEnchantments.EMPTY);

        int protectionLevel = current.getLevel(protection);
        int sharpnessLevel = current.getLevel(sharpness);
        // An enchantment the item lacks reads as level 0, which passes the check. Levels are only
        // ever lowered to the cap, never raised. For example, with a protection cap of 3,
        // Protection IV becomes Protection III and Sharpness is left alone.
        if (protectionLevel <= this.config.protectionCap && sharpnessLevel <= this.config.sharpnessCap) {
            return;
        }

        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current);
        if (protectionLevel > this.config.protectionCap) {
            mutable.set(protection, this.config.protectionCap);
        }
        if (sharpnessLevel > this.config.sharpnessCap) {
            mutable.set(sharpness, this.config.sharpnessCap);
        }
        stack.set(type, mutable.toImmutable());
    }

    public boolean isBannedNetherite(ItemStack stack) {
        return stack != null && NETHERITE_ITEMS.contains(stack.getItem());
    }

    /**
     * Runs when a player joins. The stored name is read before record() is called, so it holds the
     * name saved before this join, whatever record() then writes.
     */
    public void onJoin(ServerPlayer player) {
        if (this.data == null) {
            return;
        }

        String oldName = existingName(player.getUUID());
        LifestealData.PlayerRecord record = record(player);

        // A player with no hearts left who is still banned is disconnected. One who is no longer
        // banned is taken as pardoned and revived with the pardon heart count.
        if (record.eliminated || record.hearts <= 0) {
            if (isPlayerBanned(player.getUUID(), player.getScoreboardName())) {
                player.connection.disconnect(
                    Component.literal("You lost all your hearts and were eliminated.").withStyle(ChatFormatting.RED)
                );
                return;
            }

            reviveFromPardon(record);
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal(player.getScoreboardName() + " was pardoned and revived with " + record.hearts + " hearts.")
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                false
            );
        }

        // A drafted player who joins under a new name has the old name removed from the draft
        // scoreboard.
        if (oldName != null && !oldName.equals(player.getScoreboardName()) && record.team != null) {
            this.drafts.removeScoreboardName(oldName);
        }

        // Called without healing, so health is only lowered when it exceeds the new maximum.
        applyHearts(player, false);
        this.drafts.syncPlayer(player);
        this.data.save();
        player.sendSystemMessage(
            Component.literal("Lifesteal: " + record.hearts + " hearts").withStyle(ChatFormatting.RED)
        );

        // The spectator state and End lock are applied before the waiting-room check. firstJoin is
        // true so a non-admin sees the closed-world notice on every join, and admins get the world
        // panel instead.
        enforceFinalEventDeathState(player, true);
        enforceEndLock(player);
        if (this.data.fakeOffline && !isAdmin(player)) {
            enterFakeOfflineWaiting(player, true);
        } else if (isAdmin(player)) {
            showWorldPanel(player.createCommandSourceStack());
        }
    }

    private String existingName(UUID uuid) {
        LifestealData.PlayerRecord existing = this.data.players.get(uuid.toString());
        return existing == null ? null : existing.lastName;
    }

    /**
     * While the final event is closed, any player found in the End is moved to the overworld
     * spawn, centred on the block and one block up. Running this every tick also catches players
     * who enter the End later.
     */
    private void enforceEndLock(ServerPlayer player) {
        if (this.data == null || this.data.finalEventOpen || player.level().dimension() != Level.END) {
            return;
        }

        ServerLevel level = this.server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY() + 1.0D, spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
        player.sendOverlayMessage(Component.literal("The End is locked until /finalevent on.").withStyle(ChatFormatting.RED));
    }

    /**
     * Triggers when the dragon is at or below half its maximum health; for example, a maximum of
     * 200 triggers at 100. The saved trigger flag makes it fire only once per opening of the final
     * event.
     */
    private void checkFinalEventDragon(Entity entity) {
        if (this.data == null || !this.data.finalEventOpen || this.data.finalEventHardcoreTriggered) {
            return;
        }

        if (!(entity instanceof EnderDragon dragon) || dragon.getHealth() > dragon.getMaxHealth() * 0.5F) {
            return;
        }

        this.data.finalEventHardcoreTriggered = true;
        this.data.dirty();
        this.data.save();

        Component title = Component.literal("FINAL DEATHS ENABLED").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        Component subtitle = Component.literal("The dragon is below half health. Death means spectator.").withStyle(ChatFormatting.RED);
        for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
            sendTitle(player, title, subtitle, 10, 100, 30);
            player.sendSystemMessage(Component.literal("Final Event: hardcore death rules are now active. If you die, you become spectator and cannot chat.")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
        this.server.getPlayerList().broadcastSystemMessage(Component.literal("The Ender Dragon reached half health. Final deaths are now active.")
            .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
    }

    /**
     * Re-applies spectator mode on every tick for a player out of the final event. notify is true
     * only on join, respawn and at the moment of death.
     */
    private void enforceFinalEventDeathState(ServerPlayer player, boolean notify) {
        if (this.data == null) {
            return;
        }

        LifestealData.PlayerRecord record = record(player);
        if (!record.finalEventDead) {
            return;
        }

        if (player.gameMode() != GameType.SPECTATOR) {
            player.setGameMode(GameType.SPECTATOR);
        }

        if (notify) {
            player.sendSystemMessage(Component.literal("You are out of the Final Event. You are spectator-only and chat is muted.")
                .withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Does nothing for a player already marked. The switch to spectator is queued with
     * server.execute, so it runs later on the server thread instead of inside the death handling
     * that is in progress.
     */
    private void markFinalEventDead(ServerPlayer player) {
        LifestealData.PlayerRecord record = record(player);
        if (record.finalEventDead) {
            return;
        }

        record.finalEventDead = true;
        this.data.dirty();
        this.data.save();

        this.server.getPlayerList().broadcastSystemMessage(
            Component.literal(player.getScoreboardName() + " is out of the Final Event.")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
            false
        );

        this.server.execute(() -> enforceFinalEventDeathState(player, true));
    }

    /**
     * Every 20 ticks while the world is closed, each non-admin is teleported back into the waiting
     * room and gets fresh effects. The effects last 80 ticks, longer than the 20-tick interval, so
     * they do not lapse. A waiting player who has since become an admin is released.
     */
    private void tickFakeOffline(MinecraftServer server) {
        if (this.data == null) {
            return;
        }

        if (!this.data.fakeOffline) {
            releaseWaitingPlayers();
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isAdmin(player)) {
                if (fakeOfflineWaiting.remove(player.getUUID())) {
                    releaseFakeOfflineWaiting(player, true);
                }
                continue;
            }
            enterFakeOfflineWaiting(player, false);
        }
    }

    /**
     * Reports the world as open when no data is loaded.
     */
    public boolean isWorldOpen() {
        return this.data == null || !this.data.fakeOffline;
    }

    /**
     * Checks only closed state and admin status, not whether the player is in the waiting set, so
     * it is true for any non-admin while the world is closed.
     */
    public boolean isFakeOfflineWaiting(ServerPlayer player) {
        return this.data != null && this.data.fakeOffline && player != null && !isAdmin(player);
    }

    /**
     * Compares the wall-clock time with the saved deadline. A deadline of 0 means no grace period.
     */
    public boolean isPvpGraceActive() {
        return this.data != null && this.data.gracePeriodEndsAtMillis > System.currentTimeMillis();
    }

    /**
     * Returns true to tell the caller to cancel the attack, and shows the attacker the time left.
     */
    public boolean blockPvpDuringGrace(ServerPlayer attacker) {
        if (!isPvpGraceActive()) {
            return false;
        }

        long remaining = Math.max(0L, this.data.gracePeriodEndsAtMillis - System.currentTimeMillis());
        if (attacker != null) {
            attacker.sendOverlayMessage(Component.literal("🛡 PvP is disabled for ")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Component.literal(formatTime(remaining)).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        }
        return true;
    }

    /**
     * Sets a fresh 25-minute deadline, replacing any running one, and opens the world if it was
     * closed. Returns 1 on success and 0 when no server or data is bound.
     */
    public int startEvent(CommandSourceStack source) {
        if (this.data == null || this.server == null) {
            return 0;
        }

        long now = System.currentTimeMillis();
        this.data.gracePeriodStartedAtMillis = now;
        this.data.gracePeriodEndsAtMillis = now + GRACE_PERIOD_MILLIS;

        if (this.data.fakeOffline) {
            this.data.fakeOffline = false;
            releaseWaitingPlayers();
        }

        this.data.dirty();
        this.data.save();
        ensureGraceBossBar();
        lastGraceDisplaySecond = Long.MIN_VALUE;

        Component title = Component.literal("GRACE PERIOD").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subtitle = Component.literal("PvP is disabled for 25 minutes").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
        for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
            sendTitle(player, title, subtitle, 10, 90, 20);
            player.sendSystemMessage(Component.literal("The event has started. PvP is disabled for 25 minutes.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        this.server.getPlayerList().broadcastSystemMessage(
            Component.literal("Thorium Lifesteal has started. 25 minute PvP grace period is active.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            false
        );
        source.sendSuccess(() -> Component.literal("Event started. PvP grace period ends in 25:00.")
            .withStyle(ChatFormatting.GREEN), true);
        tickGracePeriod(this.server);
        return 1;
    }

    /**
     * Returns 0 and only shows the panel when the world is already in the requested state. Closing
     * pulls online non-admins into the waiting room right away instead of waiting for the next
     * 20-tick sweep.
     */
    public int setFakeOffline(boolean closed, CommandSourceStack source) {
        if (this.data == null || this.server == null) {
            return 0;
        }

        if (this.data.fakeOffline == closed) {
            source.sendSuccess(() -> Component.literal(closed ? "The world is already closed." : "The world is already open.")
                .withStyle(ChatFormatting.YELLOW), false);
            showWorldPanel(source);
            return 0;
        }

        this.data.fakeOffline = closed;
        this.data.dirty();
        this.data.save();

        if (closed) {
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal("The world is closed by an admin. Players are being held in the Thorium void waiting room.")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                false
            );
            tickFakeOffline(this.server);
        } else {
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal("The world is open. The event is live.")
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                false
            );
            releaseWaitingPlayers();
        }
        showWorldPanel(source);
        return 1;
    }

    /**
     * The two buttons run the open and close subcommands when clicked. The status line reflects
     * the saved closed flag.
     */
    public void showWorldPanel(CommandSourceStack source) {
        if (this.data == null) {
            return;
        }

        source.sendSuccess(() -> Component.literal("THORIUM WORLD PANEL").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        source.sendSuccess(() -> Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(this.data.fakeOffline ? "CLOSED / FAKE OFFLINE" : "OPEN")
                .withStyle(this.data.fakeOffline ? ChatFormatting.RED : ChatFormatting.GREEN)), false);
        source.sendSuccess(() -> Component.literal("")
            .append(panelButton("OPEN WORLD", "/lifesteal openworld", ChatFormatting.GREEN))
            .append(Component.literal("  "))
            .append(panelButton("CLOSE WORLD", "/lifesteal closeworld", ChatFormatting.RED)), false);
    }

    private MutableComponent panelButton(String label, String command, ChatFormatting color) {
        return Component.literal("[ " + label + " ]").withStyle(style -> style
            .withColor(color)
            .withBold(true)
            .withClickEvent(new ClickEvent.RunCommand(command)));
    }

    /**
     * The spot is directly below the world spawn, two blocks above the world's minimum height;
     * with a minimum of -64, y is -62. No gravity, invulnerability and zero velocity keep the
     * player floating there. Set.add returns true only for a new entry, so the notice is shown
     * once per stay unless firstJoin forces it.
     */
    private void enterFakeOfflineWaiting(ServerPlayer player, boolean firstJoin) {
        if (this.server == null) {
            return;
        }

        ServerLevel level = this.server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        double x = spawn.getX() + 0.5D;
        double y = level.getMinY() + 2.0D;
        double z = spawn.getZ() + 0.5D;
        boolean firstTime = fakeOfflineWaiting.add(player.getUUID());
        player.teleportTo(level, x, y, z, Set.of(), 0.0F, 0.0F, true);
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        player.setNoGravity(true);
        player.setInvulnerable(true);
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false, false));

        if (firstTime || firstJoin) {
            sendTitle(player,
                Component.literal("SERVER CLOSED").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                Component.literal("Waiting for admins to open the event").withStyle(ChatFormatting.GRAY),
                10, 60, 20);
            player.sendSystemMessage(Component.literal("The event is not open yet. You are in the Thorium void waiting room.")
                .withStyle(ChatFormatting.RED));
        }
    }

    private void releaseWaitingPlayers() {
        if (this.server == null || fakeOfflineWaiting.isEmpty()) {
            return;
        }

        // Iterates over a copy, because released players leave the set. Players who are offline
        // stay in it, so the waiting-room upkeep releases them once they rejoin.
        for (UUID uuid : Set.copyOf(fakeOfflineWaiting)) {
            ServerPlayer player = this.server.getPlayerList().getPlayer(uuid);
            if (player != null) {
                fakeOfflineWaiting.remove(uuid);
                releaseFakeOfflineWaiting(player, true);
            }
        }
    }

    /**
     * Undoes the waiting-room state. It removes blindness and darkness whatever applied them, and
     * with teleportToSpawn it moves the player to one block above the world spawn.
     */
    private void releaseFakeOfflineWaiting(ServerPlayer player, boolean teleportToSpawn) {
        player.removeEffect(MobEffects.BLINDNESS);
        player.removeEffect(MobEffects.DARKNESS);
        player.setNoGravity(false);
        player.setInvulnerable(false);
        if (teleportToSpawn && this.server != null) {
            ServerLevel level = this.server.overworld();
            BlockPos spawn = level.getRespawnData().pos();
            player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY() + 1.0D, spawn.getZ() + 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
        }
        sendTitle(player,
            Component.literal("WORLD OPEN").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
            Component.literal("Good luck.").withStyle(ChatFormatting.GOLD),
            10, 40, 15);
    }

    /**
     * Each heart is 2 health points, and at least 1 heart is used, so 10 hearts give a maximum of
     * 20 and a 0-heart record gives 2. heal sets health to the new maximum; otherwise health is
     * only lowered when it is above it.
     */
    public void applyHearts(ServerPlayer player, boolean heal) {
        if (this.data == null) {
            return;
        }
        int hearts = Math.max(1, record(player).hearts);
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.setBaseValue(hearts * 2.0D);
        }
        if (heal || player.getHealth() > hearts * 2.0F) {
            player.setHealth(hearts * 2.0F);
        }
    }

    /**
     * Returns true only when a heart was added. Players who are eliminated or already at the
     * maximum are refused with a message and no change.
     */
    public boolean useCraftedHeart(ServerPlayer player) {
        if (this.data == null || player == null) {
            return false;
        }

        LifestealData.PlayerRecord record = record(player);
        if (record.eliminated || record.hearts <= 0) {
            player.sendSystemMessage(Component.literal("You cannot use a crafted heart while eliminated.")
                .withStyle(ChatFormatting.RED));
            return false;
        }

        if (record.hearts >= this.config.maximumHearts) {
            player.sendSystemMessage(Component.literal("You are already at the server heart cap (" + this.config.maximumHearts + ").")
                .withStyle(ChatFormatting.RED));
            return false;
        }

        record.hearts = Math.min(this.config.maximumHearts, record.hearts + 1);
        this.data.dirty();
        this.data.save();
        applyHearts(player, true);
        player.sendSystemMessage(Component.literal("You used a crafted heart and now have " + record.hearts + " hearts.")
            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        this.server.getPlayerList().broadcastSystemMessage(Component.literal(player.getScoreboardName())
            .withStyle(ChatFormatting.GOLD)
            .append(Component.literal(" used a crafted heart.").withStyle(ChatFormatting.GRAY)), false);
        return true;
    }

    /**
     * An amount below 1 is treated as 1, and the player must keep at least 1 heart. For example, a
     * player with 5 hearts may withdraw 4, while asking for 5 is refused with "up to 4". Returns
     * the number withdrawn, or 0 when refused.
     */
    public int withdrawHearts(ServerPlayer player, int amount) {
        if (this.data == null || player == null) {
            return 0;
        }

        amount = Math.max(1, amount);
        LifestealData.PlayerRecord record = record(player);
        if (record.eliminated || record.hearts <= 0) {
            player.sendSystemMessage(Component.literal("You cannot withdraw hearts while eliminated.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        if (record.hearts - amount < 1) {
            player.sendSystemMessage(Component.literal("You must keep at least 1 heart. You can withdraw up to "
                    + Math.max(0, record.hearts - 1) + ".")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        record.hearts -= amount;
        this.data.dirty();
        this.data.save();
        applyHearts(player, false);

        boolean droppedAny = false;
        int remaining = amount;
        // Heart items are built in chunks no larger than the item's maximum stack size; 70 hearts
        // with a maximum of 64 become 64 and then 6. Inventory.add shrinks the stack by what fits,
        // so a non-empty remainder is dropped at the player's feet.
        while (remaining > 0) {
            ItemStack hearts = new ItemStack(ThoriumItems.HEART, 1);
            int stackSize = Math.min(hearts.getMaxStackSize(), remaining);
            hearts.setCount(stackSize);
            remaining -= stackSize;

            if (!player.getInventory().add(hearts) && !hearts.isEmpty()) {
                player.drop(hearts, false);
                droppedAny = true;
            }
        }

        if (droppedAny) {
            player.sendSystemMessage(Component.literal("Your inventory was full, so some withdrawn heart items were dropped at your feet.")
                .withStyle(ChatFormatting.YELLOW));
        }

        player.sendSystemMessage(Component.literal("Withdrew " + amount + " heart" + (amount == 1 ? "" : "s")
                + ". You now have " + record.hearts + ".")
            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        return amount;
    }

    /**
     * A respawn restores full health at the player's heart maximum, then re-applies the
     * final-event spectator state and the End lock.
     */
    public void onRespawn(ServerPlayer player) {
        applyHearts(player, true);
        enforceFinalEventDeathState(player, true);
        enforceEndLock(player);
    }

    /**
     * The victim's combat session is cleared first. During the hardcore phase any death, whatever
     * its cause, removes the player from the final event and moves no hearts.
     */
    public void onPlayerDeath(ServerPlayer victim, DamageSource source) {
        if (this.data == null) {
            return;
        }

        this.combat.remove(victim.getUUID());

        if (this.data.finalEventOpen && this.data.finalEventHardcoreTriggered) {
            markFinalEventDead(victim);
            return;
        }

        // Only a different player counts as the killer, so deaths to mobs, the environment or
        // oneself cost no heart.
        ServerPlayer killer = source.getEntity() instanceof ServerPlayer damager && damager != victim ? damager : null;
        if (killer == null) {
            return;
        }

        LifestealData.PlayerRecord victimRecord = record(victim);
        // The victim is floored at 0 and the killer is capped at the maximum. A killer already at
        // the maximum therefore gains nothing while the victim still loses a heart. The killer's
        // health is updated now; the victim's is updated on respawn.
        victimRecord.hearts = Math.max(0, victimRecord.hearts - 1);

        LifestealData.PlayerRecord killerRecord = record(killer);
        killerRecord.hearts = Math.min(this.config.maximumHearts, killerRecord.hearts + 1);
        applyHearts(killer, false);

        this.server.getPlayerList().broadcastSystemMessage(
            Component.literal(killer.getScoreboardName()).withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" stole a heart from ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(victim.getScoreboardName()).withStyle(ChatFormatting.RED)),
            false
        );
        this.data.dirty();
        this.data.save();

        // Elimination happens at exactly 0 hearts. The name is captured before the lambda, and the
        // ban is queued with server.execute so it runs after the current death handling.
        if (victimRecord.hearts == 0) {
            victimRecord.eliminated = true;
            this.data.dirty();
            this.data.save();
            String name = victim.getScoreboardName();
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal(name + " has lost every heart and is eliminated!")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                false
            );
            this.server.execute(() ->
                this.server.getCommands().performPrefixedCommand(
                    this.server.createCommandSourceStack(), "ban " + name + " Lost all lifesteal hearts"
                )
            );
        }
    }

    /**
     * Both fighters are stamped with the same server tick.
     */
    public void markPvp(ServerPlayer first, ServerPlayer second) {
        int now = this.server.getTickCount();
        markPvp(first.getUUID(), now);
        markPvp(second.getUUID(), now);
    }

    /**
     * A hit arriving after the timeout starts a new match and resets the totem count. For example,
     * with a 15-second timeout, a hit 301 ticks after the last one resets it.
     */
    private void markPvp(UUID uuid, int now) {
        CombatSession session = this.combat.computeIfAbsent(uuid, ignored -> new CombatSession());
        if (now - session.lastPvpTick > this.config.combatTimeoutSeconds * 20) {
            session.totemsUsed = 0;
        }
        session.lastPvpTick = now;
    }

    /**
     * A totem is allowed with no session, with an expired session, or while the count is below the
     * per-match limit. With a limit of 2 and 2 already used within the timeout, this returns
     * false.
     */
    public boolean mayUsePvpTotem(ServerPlayer player) {
        CombatSession session = this.combat.get(player.getUUID());
        return session == null
            || this.server.getTickCount() - session.lastPvpTick > this.config.combatTimeoutSeconds * 20
            || session.totemsUsed < this.config.totemsPerPvpMatch;
    }

    /**
     * Counts a totem only while the session is still inside the timeout; outside combat nothing is
     * counted or shown.
     */
    public void usedPvpTotem(ServerPlayer player) {
        CombatSession session = this.combat.get(player.getUUID());
        if (session != null && this.server.getTickCount() - session.lastPvpTick <= this.config.combatTimeoutSeconds * 20) {
            session.totemsUsed++;
            player.sendSystemMessage(Component.literal("PvP totems used: " + session.totemsUsed + "/" + this.config.totemsPerPvpMatch)
                .withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Reports the configured initial hearts for unknown players or when data is not loaded, and it
     * never creates a record.
     */
    public int getHearts(UUID uuid) {
        if (this.data == null) {
            return this.config.initialHearts;
        }
        LifestealData.PlayerRecord record = this.data.players.get(uuid.toString());
        return record == null ? this.config.initialHearts : record.hearts;
    }

    public int claimBase(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        return claimBaseAt(player.createCommandSourceStack(), player);
    }

    /**
     * The player's current chunk becomes the northwest corner of a 2x2 claim covering chunks
     * x..x+1 and z..z+1. The player must be on a drafted team numbered 1..maximumTeams that has no
     * claim yet, and the area must not overlap another team's claim. A claim is never replaced.
     */
    private int claimBaseAt(CommandSourceStack source, ServerPlayer player) {
        if (this.data == null || this.server == null) {
            return 0;
        }

        Integer team = record(player).team;
        if (team == null) {
            source.sendFailure(Component.literal("You need to be on a drafted team before claiming a base.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        if (team < 1 || team > this.config.maximumTeams) {
            source.sendFailure(Component.literal("Team " + team + " is not valid.").withStyle(ChatFormatting.RED));
            return 0;
        }

        if (this.data.baseClaims.containsKey(team)) {
            source.sendFailure(Component.literal("Team " + team + " already has a base claim.").withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        ChunkPos pos = player.chunkPosition();
        LifestealData.BaseClaim claim = new LifestealData.BaseClaim(
            dimensionId(player),
            pos.x(),
            pos.z(),
            player.getScoreboardName(),
            System.currentTimeMillis()
        );

        // The own-team skip never matches, because a team with an existing claim was already
        // refused above.
        for (var entry : this.data.baseClaims.entrySet()) {
            if (entry.getKey().equals(team)) {
                continue;
            }
            if (overlaps(claim, entry.getValue())) {
                source.sendFailure(Component.literal("That 2x2 chunk area overlaps Team " + entry.getKey()
                        + "'s base. Move away and try again.")
                    .withStyle(ChatFormatting.RED));
                return 0;
            }
        }

        this.data.baseClaims.put(team, claim);
        this.data.dirty();
        this.data.save();
        // Refreshes every online player so anyone already standing in the new base is shielded at
        // once.
        refreshAllBaseLocatorStates();

        player.sendSystemMessage(Component.literal("Your team claimed a 2x2 base. This was not announced publicly.")
            .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("Base chunks: " + chunkRange(claim) + " / blocks " + blockRange(claim))
            .withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(Component.literal("Inside these four chunks, your team is hidden from the locator bar only. Chests and blocks are not protected.")
            .withStyle(ChatFormatting.DARK_PURPLE));
        return 1;
    }

    /**
     * Shows only the caller's own team's claim. It returns 0 when the player has no team or the
     * team has no claim.
     */
    public int showBaseInfo(ServerPlayer player) {
        if (this.data == null || player == null) {
            return 0;
        }

        Integer team = teamOf(player.getUUID());
        if (team == null) {
            player.sendSystemMessage(Component.literal("You are not on a drafted team yet.").withStyle(ChatFormatting.RED));
            return 0;
        }

        LifestealData.BaseClaim claim = this.data.baseClaims.get(team);
        if (claim == null) {
            player.sendSystemMessage(Component.literal("Team " + team + " has not claimed a base yet. Use /base claim while standing in the northwest chunk of the 2x2 area.")
                .withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        player.sendSystemMessage(baseLine(team, claim));
        player.sendSystemMessage(Component.literal("Inside this 2x2 only: locator bar hidden. Outside it: pumpkin and invisibility potion do not hide you from the locator bar.")
            .withStyle(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * True only while the player stands inside their own team's claim. Another team's base gives
     * no shield.
     */
    public boolean isLocatorHiddenByTeamBase(ServerPlayer player) {
        if (this.data == null || player == null) {
            return false;
        }

        Integer team = teamOf(player.getUUID());
        if (team == null) {
            return false;
        }

        LifestealData.BaseClaim claim = this.data.baseClaims.get(team);
        return claim != null && isInsideClaim(player, claim);
    }

    private void updateBaseLocatorState(ServerPlayer player) {
        boolean hidden = isLocatorHiddenByTeamBase(player);
        boolean wasHidden = baseLocatorHidden.contains(player.getUUID());
        if (hidden == wasHidden) {
            return;
        }

        if (hidden) {
            baseLocatorHidden.add(player.getUUID());
            player.sendOverlayMessage(Component.literal("Base locator shield active")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        } else {
            baseLocatorHidden.remove(player.getUUID());
            player.sendOverlayMessage(Component.literal("Base locator shield off")
                .withStyle(ChatFormatting.GRAY));
        }
        // The waypoint manager is told to refresh only when the shield state changes.
        player.level().getWaypointManager().updateWaypoint(player);
    }

    /**
     * Unlike the per-tick check, this resyncs every online player and refreshes their waypoints
     * even if their state did not change.
     */
    private void refreshAllBaseLocatorStates() {
        if (this.server == null) {
            return;
        }
        for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
            boolean hidden = isLocatorHiddenByTeamBase(player);
            if (hidden) {
                baseLocatorHidden.add(player.getUUID());
            } else {
                baseLocatorHidden.remove(player.getUUID());
            }
            player.level().getWaypointManager().updateWaypoint(player);
        }
    }

    /**
     * The player is inside when the dimension ids match and the player's chunk lies in the claim's
     * 2x2 square. A claim with no dimension never matches.
     */
    private boolean isInsideClaim(ServerPlayer player, LifestealData.BaseClaim claim) {
        if (claim == null || claim.dimension == null || !claim.dimension.equals(dimensionId(player))) {
            return false;
        }
        ChunkPos pos = player.chunkPosition();
        return pos.x() >= claim.chunkX
            && pos.x() <= claim.chunkX + 1
            && pos.z() >= claim.chunkZ
            && pos.z() <= claim.chunkZ + 1;
    }

    /**
     * Two 2x2 squares in the same dimension overlap when their corners differ by at most 1 chunk
     * on both axes. For example, corners (0,0) and (1,1) share chunk (1,1), while (0,0) and (2,0)
     * only touch and are allowed.
     */
    private boolean overlaps(LifestealData.BaseClaim first, LifestealData.BaseClaim second) {
        if (first == null || second == null || first.dimension == null || second.dimension == null) {
            return false;
        }
        if (!first.dimension.equals(second.dimension)) {
            return false;
        }
        return first.chunkX <= second.chunkX + 1
            && first.chunkX + 1 >= second.chunkX
            && first.chunkZ <= second.chunkZ + 1
            && first.chunkZ + 1 >= second.chunkZ;
    }

    /**
     * The dimension key's identifier as a string, for example "minecraft:overworld". It is stored
     * in claims and compared to place players and claims.
     */
    private String dimensionId(ServerPlayer player) {
        return player.level().dimension().identifier().toString();
    }

    private MutableComponent baseLine(int team, LifestealData.BaseClaim claim) {
        // Team n uses color n-1. Team numbers beyond the color table reuse the last color.
        ChatFormatting color = DraftManager.TEAM_COLORS[Math.min(DraftManager.TEAM_COLORS.length - 1, team - 1)];
        return Component.literal("Team " + team + ": ").withStyle(color, ChatFormatting.BOLD)
            .append(Component.literal(claim.dimension + " chunks " + chunkRange(claim) + " / blocks " + blockRange(claim))
                .withStyle(ChatFormatting.WHITE));
    }

    private String chunkRange(LifestealData.BaseClaim claim) {
        return "(" + claim.chunkX + "," + claim.chunkZ + ") to (" + (claim.chunkX + 1) + "," + (claim.chunkZ + 1) + ")";
    }

    /**
     * Shifting a chunk coordinate left by 4 gives its first block, and the second chunk's first
     * block plus 15 is the last block. For example, chunkX 3 covers X 48..79, and chunkX -1 covers
     * X -16..15.
     */
    private String blockRange(LifestealData.BaseClaim claim) {
        int minX = claim.chunkX << 4;
        int minZ = claim.chunkZ << 4;
        int maxX = ((claim.chunkX + 1) << 4) + 15;
        int maxZ = ((claim.chunkZ + 1) << 4) + 15;
        return "X " + minX + ".." + maxX + ", Z " + minZ + ".." + maxZ;
    }

    public Integer teamOf(UUID uuid) {
        if (this.data == null || uuid == null) {
            return null;
        }
        LifestealData.PlayerRecord record = this.data.players.get(uuid.toString());
        return record == null ? null : record.team;
    }

    public boolean isAdmin(UUID uuid) {
        if (this.server == null || uuid == null) {
            return false;
        }
        ServerPlayer player = this.server.getPlayerList().getPlayer(uuid);
        return player != null && isAdmin(player);
    }

    /**
     * Treats a player as an admin when their command source has the admin command permission.
     */
    public boolean isAdmin(ServerPlayer player) {
        return player != null && player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_ADMIN);
    }

    /**
     * A null source or null targets, the console and admins may always message. A player out of
     * the final event may not message anyone. Any other player may message only admins or
     * themselves, so an empty target list is allowed.
     */
    public boolean canPrivateMessage(CommandSourceStack source, Collection<ServerPlayer> targets) {
        if (source == null || targets == null) {
            return true;
        }

        ServerPlayer sender = source.getPlayer();
        if (sender == null || isAdmin(sender)) {
            return true;
        }

        if (isFinalEventMuted(sender)) {
            return false;
        }

        for (ServerPlayer target : targets) {
            if (target != null && target != sender && !isAdmin(target)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the existing record without creating one. A player with no record is not muted.
     */
    public boolean isFinalEventMuted(ServerPlayer player) {
        if (this.data == null || player == null) {
            return false;
        }
        LifestealData.PlayerRecord record = this.data.players.get(player.getUUID().toString());
        return record != null && record.finalEventDead;
    }

    /**
     * Returns 0 when already in the requested state. Turning the event off resets the hardcore
     * trigger, so the next opening needs the dragon at half health again, and it moves anyone in
     * the End out at once. The final-event death flags are left as they are.
     */
    public int setFinalEvent(boolean open, CommandSourceStack source) {
        if (this.data == null || this.server == null) {
            return 0;
        }

        if (this.data.finalEventOpen == open) {
            source.sendSuccess(() -> Component.literal(open ? "Final Event is already ON." : "Final Event is already OFF.")
                .withStyle(ChatFormatting.YELLOW), false);
            return 0;
        }

        this.data.finalEventOpen = open;
        if (!open) {
            this.data.finalEventHardcoreTriggered = false;
        }
        this.data.dirty();
        this.data.save();

        if (open) {
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal("Final Event is ON. The End is now open. Dragon half-health will enable final deaths.")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                false
            );
        } else {
            this.server.getPlayerList().broadcastSystemMessage(
                Component.literal("Final Event is OFF. The End is locked.")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                false
            );
            for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
                enforceEndLock(player);
            }
        }
        return 1;
    }

    /**
     * Looks the record up by name and pardons the stored name. Hearts are clamped to 1..maximum,
     * so asking for 0 gives 1. An online player whose name matches ignoring case is healed to the
     * new maximum. Returns false when no record matches.
     */
    public boolean revive(String name, int hearts) {
        LifestealData.PlayerRecord record = this.data.findByName(name);
        if (record == null) {
            return false;
        }
        this.server.getCommands().performPrefixedCommand(this.server.createCommandSourceStack(), "pardon " + record.lastName);
        record.hearts = Math.max(1, Math.min(this.config.maximumHearts, hearts));
        record.eliminated = false;
        this.data.dirty();
        this.data.save();
        ServerPlayer online = this.server.getPlayerList().getPlayers().stream()
            .filter(player -> player.getScoreboardName().equalsIgnoreCase(name))
            .findFirst()
            .orElse(null);
        if (online != null) {
            applyHearts(online, true);
        }
        return true;
    }

    /**
     * Clears only the saved flag, so the next mace sanitizeStack sees becomes the tagged one.
     * Maces already tagged keep their tag.
     */
    public void resetMace() {
        this.data.maceCreated = false;
        this.data.dirty();
        this.data.save();
    }

    public void openDraft(ServerPlayer admin) {
        this.drafts.open(admin);
    }

    /**
     * The timing packet is sent before the text. Fade-in, stay and fade-out are in ticks, so 10,
     * 70, 20 is 0.5 s, 3.5 s and 1 s.
     */
    private static void sendTitle(ServerPlayer player, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    public DraftManager drafts() {
        return this.drafts;
    }

    /**
     * Delegates to getOrCreate with the player's UUID and current name, passing the configured
     * initial hearts for any record it creates.
     */
    LifestealData.PlayerRecord record(ServerPlayer player) {
        return this.data.getOrCreate(player.getUUID(), player.getScoreboardName(), this.config.initialHearts);
    }

    LifestealData data() {
        return this.data;
    }

    public MinecraftServer server() {
        return this.server;
    }

    /**
     * Per-player PvP state kept only in memory.
     */
    private static final class CombatSession {
        /**
         * Starts far in the past, so the first markPvp treats the session as expired. Halving
         * MIN_VALUE keeps now minus this value from overflowing while the tick count stays below
         * about 1.07 billion.
         */
        private int lastPvpTick = Integer.MIN_VALUE / 2;
        private int totemsUsed;
    }
}
