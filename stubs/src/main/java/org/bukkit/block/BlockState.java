// Stand-in for the Bukkit API (stubs/, not the real server): a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }
}
