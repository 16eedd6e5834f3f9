/*
 * Tracks one Hologram per chest Location and keeps its text in line with the chest's stats and
 * sell countdown. createHologram and updateHologram first check the global "hologram.enabled" flag
 * and the chest's own flag in Config. They then either rewrite the lines of a valid tracked
 * hologram or spawn a new one after clearing stray stands at its point. updateAllHolograms prunes
 * invalid entries and visits every registered chest. The cleanup methods remove armor stands that
 * carry the autosell:hologram tag or sit near a chest's hologram point, covering leftovers the map
 * does not track.
 */
package cz.quasara.autosell.utils;

import cz.quasara.autosell.AutoSell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

public class HologramManager {

    private final AutoSell plugin;
    private final Map<Location, Hologram> holograms = new HashMap<>();

    public HologramManager(AutoSell plugin) {
        this.plugin = plugin;
    }

    public void createHologram(Location loc) {
        if (!plugin.getConfig().getBoolean("hologram.enabled", true)) {
            return;
        }

        if (!plugin.getPluginConfig().isChestHologramEnabled(loc)) {
            return;
        }

        // A valid tracked hologram is left alone, so repeated calls never stack duplicates.
        if (holograms.containsKey(loc)) {
            Hologram existing = holograms.get(loc);
            if (existing != null && existing.isValid()) {
                return;
            }
        }

        // Drops any invalid tracked entry and clears leftover tagged stands first, so only one
        // hologram stands at a point.
        removeHologram(loc);
        cleanupStrayHolograms(loc);

        Hologram hologram = new Hologram(loc);
        List<String> lines = buildHologramLines(loc);
        hologram.spawn(lines);
        holograms.put(loc, hologram);
    }

    public void cleanupStrayHolograms(Location loc) {
        if (loc.getWorld() == null) return;

        // Hologram point: the block centre, 2.2 above the block; a chest at (10, 64, -5) gives
        // (10.5, 66.2, -4.5).
        double x = loc.getX() + 0.5;
        double y = loc.getY() + 2.2;
        double z = loc.getZ() + 0.5;

        NamespacedKey hologramKey = new NamespacedKey("autosell", "hologram");
        long entitiesRemoved = loc.getWorld().getEntitiesByClass(ArmorStand.class).stream()
                .filter(entity -> {
                    double dx = Math.abs(entity.getLocation().getX() - x);
                    double dy = Math.abs(entity.getLocation().getY() - y);
                    double dz = Math.abs(entity.getLocation().getZ() - z);

                    // Only stands within 0.3 horizontally and 0.5 vertically, carrying the tag set
                    // to true, are removed.
                    if (dx >= 0.3 || dy >= 0.5 || dz >= 0.3) {
                        return false;
                    }

                    Boolean hasTag = entity.getPersistentDataContainer().get(hologramKey, PersistentDataType.BOOLEAN);
                    return Boolean.TRUE.equals(hasTag);
                })
                .peek(Entity::remove)
                .count();

        // Pokud jsme nic nenašli podle NBT tagu, zkusíme alespoň vyčistit ty, které jsou přesně v bodě spawnu
        if (entitiesRemoved <= 0) {
            // This fallback ignores the tag, so any armor stand within 0.1 of the point on every
            // axis is removed.
            loc.getWorld().getEntitiesByClass(ArmorStand.class).stream()
                    .filter(entity -> {
                        double dx = Math.abs(entity.getLocation().getX() - x);
                        double dy = Math.abs(entity.getLocation().getY() - y);
                        double dz = Math.abs(entity.getLocation().getZ() - z);
                        return dx < 0.1 && dy < 0.1 && dz < 0.1;
                    })
                    .forEach(Entity::remove);
        }
    }

    public void removeHologram(Location loc) {
        Hologram hologram = holograms.remove(loc);
        if (hologram != null) {
            hologram.despawn();
        }
    }

    public void updateHologram(Location loc) {
        if (!plugin.getConfig().getBoolean("hologram.enabled", true)) {
            // Turning holograms off, globally or for this chest, deletes the existing one instead
            // of updating it.
            removeHologram(loc);
            return;
        }

        if (!plugin.getPluginConfig().isChestHologramEnabled(loc)) {
            removeHologram(loc);
            return;
        }

        Hologram hologram = holograms.get(loc);
        if (hologram != null && hologram.isValid()) {
            List<String> lines = buildHologramLines(loc);
            hologram.update(lines);
        } else {
            // A missing or invalid hologram is rebuilt from scratch.
            createHologram(loc);
        }
    }

    public void updateAllHolograms() {
        if (!plugin.getConfig().getBoolean("hologram.enabled", true)) {
            removeAllHolograms();
            return;
        }

        // Invalid entries are dropped first, so the loop below recreates them through
        // createHologram.
        holograms.entrySet().removeIf(entry -> !entry.getValue().isValid());

        Set<Location> chests = plugin.getPluginConfig().getAllChests();
        for (Location loc : chests) {
            if (holograms.containsKey(loc)) {
                updateHologram(loc);
            } else {
                createHologram(loc);
            }
        }
    }

    public List<String> buildHologramLines(Location loc) {
        List<String> lines = new ArrayList<>();
        Stats stats = plugin.getStats();
        Stats.ChestStats chestStats = stats.getChestStats(loc);

        String headerFormat = plugin.getConfig().getString("hologram.chest-header", "&6&l✦ AutoSell ✦");
        lines.add(GradientUtil.applyGradient(headerFormat));

        Map<String, String> replacements = new HashMap<>();
        replacements.put("profit", chestStats.getFormattedProfit());
        replacements.put("items", String.valueOf(chestStats.totalItems));
        replacements.put("sells", String.valueOf(chestStats.totalSells));

        // Zbývající čas do dalšího prodeje podle intervalu truhly
        long lastSell = plugin.getPluginConfig().getChestLastSellTime(loc);
        // Remaining = interval - elapsed, floored at 0; with a 300000 ms interval and 120500 ms
        // elapsed it is 179500, which prints as "02:59".
        long currentInterval = plugin.getPluginConfig().getChestSellInterval(loc); // Získáme real interval pro truhlu
        long now = System.currentTimeMillis();

        long remainingTime = currentInterval - (now - lastSell);
        if (remainingTime < 0) remainingTime = 0;

        // Minutes are not capped, so a wait of over 99 minutes shows three or more digits.
        int minutes = (int) (remainingTime / 60000);
        int seconds = (int) (remainingTime % 60000 / 1000);
        String timeFormatted = String.format("%02d:%02d", minutes, seconds);

        replacements.put("time", timeFormatted);

        String profitLine = plugin.getConfig().getString("hologram.chest-profit-line", "&7Zisk: &a%profit% $");
        // Each template may use %profit%, %items%, %sells% and %time%, all filled from the same
        // map.
        lines.add(GradientUtil.applyGradientWithPlaceholders(profitLine, replacements));

        String itemsLine = plugin.getConfig().getString("hologram.chest-items-line", "&7Prodano: &f%items% itemu");
        lines.add(GradientUtil.applyGradientWithPlaceholders(itemsLine, replacements));

        String sellsLine = plugin.getConfig().getString("hologram.chest-sells-line", "&7Prodeju: &f%sells%");
        lines.add(GradientUtil.applyGradientWithPlaceholders(sellsLine, replacements));

        String nextSellLine = plugin.getConfig().getString("hologram.next-sell-line", "&7Dalsi: &f%time%");
        lines.add(GradientUtil.applyGradientWithPlaceholders(nextSellLine, replacements));

        if (lines.isEmpty()) {
            lines.add(GradientUtil.applyGradient("&6&l✦ AutoSell ✦"));
            lines.add(GradientUtil.applyGradient("&7Zisk: &a0.00 $"));
        }

        return lines;
    }

    public void removeAllHolograms() {
        // Removes only tracked holograms; untracked stands stay until cleanupAllHolograms or
        // another cleanup runs.
        for (Hologram hologram : holograms.values()) {
            hologram.despawn();
        }
        holograms.clear();
    }

    public void cleanupAllHolograms() {
        for (Hologram hologram : holograms.values()) {
            hologram.despawn();
        }
        holograms.clear();
        // After despawning tracked holograms, also sweeps every loaded world for tagged stands.
        cleanupAllStrayHolograms();
    }

    public void cleanupAllStrayHolograms() {
        NamespacedKey hologramKey = new NamespacedKey("autosell", "hologram");
        for (World world : plugin.getServer().getWorlds()) {
            world.getEntitiesByClass(ArmorStand.class).stream()
                    .filter(entity -> {
                        // A stand must look like a hologram (invisible, no gravity, small, marker,
                        // name shown) and also carry the tag to be removed.
                        if (entity.isVisible()) return false;
                        if (entity.hasGravity()) return false;
                        if (!entity.isSmall()) return false;
                        if (!entity.isMarker()) return false;
                        if (!entity.isCustomNameVisible()) return false;

                        // Kontrola tagu hologramu
                        Boolean hasTag = entity.getPersistentDataContainer().get(hologramKey, PersistentDataType.BOOLEAN);
                        return Boolean.TRUE.equals(hasTag);
                    })
                    .forEach(Entity::remove);
        }
    }

    public void cleanupAllStrayHologramsAggressive() {
        Set<Location> chests = plugin.getPluginConfig().getAllChests();
        // Removes every armor stand near each registered chest's hologram point, tag or not; the
        // holograms map is left untouched.
        for (Location loc : chests) {
            if (loc.getWorld() == null) continue;
            double x = loc.getX() + 0.5;
            double y = loc.getY() + 2.2;
            double z = loc.getZ() + 0.5;
            loc.getWorld().getEntitiesByClass(ArmorStand.class).stream()
                    .filter(entity -> {
                        double dx = Math.abs(entity.getLocation().getX() - x);
                        double dy = Math.abs(entity.getLocation().getY() - y);
                        double dz = Math.abs(entity.getLocation().getZ() - z);
                        return dx < 0.3 && dy < 0.5 && dz < 0.3;
                    })
                    .forEach(Entity::remove);
        }
    }

    public boolean hasHologram(Location loc) {
        // Checks the map only, not whether the tracked hologram is still valid.
        return holograms.containsKey(loc);
    }
}
