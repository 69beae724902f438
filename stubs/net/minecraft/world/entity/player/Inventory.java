// Stand-in for the game's Inventory: 36 main slots, 4 armour slots and the offhand (slot 40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int OFFHAND_SLOT = 40;
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** Merges into matching stacks, then fills empty main slots; as in the game, true only when the whole stack was taken. */
    public boolean add(ItemStack stack) {
        boolean given = !stack.isEmpty();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            // Fills slots 0 to 35 in order; the game first tops up the selected and offhand
            // stacks.
            for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
                ItemStack current = items[slot];
                if (pass == 0 && !current.isEmpty() && current.isSameItemSameComponents(stack)) {
                    int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                    current.setCount(current.getCount() + moved);
                    stack.shrink(moved);
                } else if (pass == 1 && current.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    ItemStack placed = stack.copy();
                    placed.setCount(moved);
                    items[slot] = placed;
                    stack.shrink(moved);
                }
            }
        }
        return given && stack.isEmpty();
    }
}
