// Stand-in for the game's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /**
     * This reads the item's default only, so a stored component cannot change it, unlike the game,
     * which reads the max stack size component.
     */
    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) (value == null ? components.remove(type) : components.put(type, value));
        return previous;
    }

    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    /**
     * This is an instance method here, where the game's is static and takes both stacks.
     */
    public boolean isSameItemSameComponents(ItemStack other) {
        return item == other.item && components.equals(other.components);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return item.use(level, player, hand);
    }

    /**
     * These two do nothing here; the game's versions pass the event on to the item, and
     * onCraftedBy also counts the craft in the player's statistics.
     */
    public void onCraftedBy(Player player, int craftCount) {
    }

    public void onCraftedBySystem(Level level) {
    }

    /**
     * The stored components are appended here, while the game prints only the count and the item.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder().append(getCount()).append(' ').append(getItem());
        components.forEach((type, value) -> out.append(' ').append(type.name()).append('=').append(value));
        return out.toString();
    }
}
