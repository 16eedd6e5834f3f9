// Stand-in for the Bukkit API (stubs/, not the real server): a placed chest, whose inventory is the block's own.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {

    public Chest(Block block) {
        super(block);
    }

    public Inventory getInventory() {
        return getBlock().inventory;
    }
}
