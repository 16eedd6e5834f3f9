package cz.quasara.autosell.listeners;

import cz.quasara.autosell.AutoSell;
import cz.quasara.autosell.items.AutoSellItem;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Breaking an AutoSell chest unregisters it and gives the breaker the AutoSell item in place of a
 * plain chest, so it can be placed again.
 */
public class AutoSellItemListener implements Listener {

    private final AutoSell plugin;

    public AutoSellItemListener(AutoSell plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Location loc = event.getBlock().getLocation();
        if (!plugin.getPluginConfig().removeChest(loc)) return;

        plugin.getHologramManager().removeHologram(loc);
        event.setDropItems(false);
        event.getPlayer().getInventory().addItem(AutoSellItem.createItem(plugin)).values()
                .forEach(left -> loc.getWorld().dropItem(loc, left));
        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("chest-removed", "&eAutoSell chest removed.")));
    }
}
