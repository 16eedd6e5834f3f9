/*
 * When a previously saved chunk loads, deletes armor stands sitting around the hologram point of
 * each registered autosell chest inside that chunk. This stops hologram stands saved with the
 * chunk from staying beside a newly spawned one. Chest locations come from the plugin's Config,
 * and stands are matched by distance alone.
 */
package cz.quasara.autosell.listeners;

import cz.quasara.autosell.AutoSell;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;

public class ChestListener implements Listener {

    private final AutoSell plugin;

    public ChestListener(AutoSell plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(ChunkLoadEvent event) {
        // A newly generated chunk has never been saved, so it cannot hold leftover hologram
        // stands.
        if (event.isNewChunk()) return;

        for (Location loc : plugin.getPluginConfig().getAllChests()) {
            // Chests whose world is not loaded carry no world and are skipped here.
            if (loc.getWorld() == null || !loc.getWorld().equals(event.getWorld())) continue;
            if (!loc.getChunk().equals(event.getChunk())) continue;

            // Hologram je ve výšce +2.2 nad truhlou
            double x = loc.getX() + 0.5;
            double y = loc.getY() + 2.2;
            double z = loc.getZ() + 0.5;

            for (Entity entity : event.getChunk().getEntities()) {
                if (entity instanceof ArmorStand stand) {
                    double dx = Math.abs(stand.getLocation().getX() - x);
                    double dy = Math.abs(stand.getLocation().getY() - y);
                    double dz = Math.abs(stand.getLocation().getZ() - z);

                    // Tolerance pro Y osu 1.5
                    if (dx < 0.3 && dy < 1.5 && dz < 0.3) {
                        stand.remove();
                    }
                }
            }
        }
    }

}
