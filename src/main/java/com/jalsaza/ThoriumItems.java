package com.jalsaza;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The mod's items: the heart that /withdraw hands out and that gives a heart back when used.
 */
public final class ThoriumItems {
    /**
     * Runs when the class is first loaded, registering the item as lifesteal:heart.
     */
    public static final Item HEART = Registry.register(BuiltInRegistries.ITEM,
        Identifier.fromNamespaceAndPath("lifesteal", "heart"), new HeartItem(new Item.Properties()));

    private ThoriumItems() {
    }

    /** Loading the class registers the items. */
    public static void register() {
    }

    private static final class HeartItem extends Item {
        private HeartItem(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // Null until the mod has initialized.
            LifestealManager manager = Lifesteal.manager();
            // One item is used up only when the manager accepted the heart.
            if (player instanceof ServerPlayer serverPlayer && manager != null && manager.useCraftedHeart(serverPlayer)) {
                player.getItemInHand(hand).shrink(1);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.FAIL;
        }
    }
}
