// Stand-in for the Bukkit API (stubs/, not the real server): slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Fills similar stacks up to their stack size, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (items[i].isSimilar(slots[s])) {
                    left = fill(slots[s], left);
                }
            }
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(0);
                    left = fill(slots[s], left);
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    private static int fill(ItemStack slot, int amount) {
        int moved = Math.min(amount, Math.max(0, slot.getMaxStackSize() - slot.getAmount()));
        slot.setAmount(slot.getAmount() + moved);
        return amount - moved;
    }

    /** Removes every stack equal to the given one, amount included. */
    public void remove(ItemStack item) {
        for (int s = 0; s < slots.length; s++) {
            if (item.equals(slots[s])) {
                slots[s] = null;
            }
        }
    }
}
