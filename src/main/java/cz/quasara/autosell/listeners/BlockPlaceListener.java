/*
 * Turns a placed AutoSell item into a registered AutoSell chest. On a place event it checks the
 * held item's mark, then registers the block's location with the placer's name as owner. The
 * hologram and the message follow only when that registration succeeds.
 */
package cz.quasara.autosell.listeners;

import cz.quasara.autosell.AutoSell;
import cz.quasara.autosell.items.AutoSellItem;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Placing the AutoSell item makes the placed chest an AutoSell chest owned by the player.
 */
public class BlockPlaceListener implements Listener {

    private final AutoSell plugin;

    public BlockPlaceListener(AutoSell plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled runs after other handlers have decided, and skips placements
     * they cancelled, so those never register a chest.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // A plain chest carries no mark and is left as an ordinary chest.
        if (!AutoSellItem.isAutoSellItem(event.getItemInHand())) return;

        Location loc = event.getBlockPlaced().getLocation();
        // When addChest returns false, neither a hologram nor a message is produced.
        if (plugin.getPluginConfig().addChest(loc, event.getPlayer().getName())) {
            plugin.getHologramManager().createHologram(loc);
            event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("chest-placed", "&aAutoSell chest placed!")));
        }
    }
}
