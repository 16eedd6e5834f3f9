/*
 * Keeps per-chest and server-wide sale counters in memory and stores them in stats.yml in the
 * plugin's data folder. The constructor loads the file once. recordSale updates one chest entry
 * and the global totals together and then rewrites the whole file, as do both reset methods. Chest
 * entries are keyed by Location, rebuilt on load from a world name and block coordinates, and
 * saved under sequential numeric keys. Session profit is measured against the total profit read at
 * load time.
 */
package cz.quasara.autosell.utils;

import cz.quasara.autosell.AutoSell;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Stats {
    private final AutoSell plugin;
    private final File statsFile;
    /**
     * Holds the parsed YAML and is replaced on each load; saveStats writes into this same object
     * before saving it, so keys it does not touch stay in the file.
     */
    private FileConfiguration statsData;

    /**
     * One entry per chest. Keys are Locations built from a world and whole-block coordinates on
     * load, so a lookup matches only a Location equal to one of those.
     */
    private final Map<Location, ChestStats> chestStats = new HashMap<>();
    private GlobalStats globalStats = new GlobalStats();

    private static final String CHEST_STATS_PATH = "chests";
    private static final String GLOBAL_STATS_PATH = "global";
    /**
     * Shared by both stats classes; with US-style symbols 1234.5 formats as 1,234.50 and 0 as
     * 0.00.
     */
    private static final DecimalFormat df = new DecimalFormat("#,##0.00");

    public Stats(AutoSell plugin) {
        this.plugin = plugin;
        this.statsFile = new File(plugin.getDataFolder(), "stats.yml");
        loadStats();
    }

    /**
     * Can be called again to reload; both load steps first discard what is in memory, so the file
     * replaces current data rather than merging with it.
     */
    public void loadStats() {
        // A missing file is created empty; if creation fails the error is only logged and loading
        // goes on, which yields empty stats.
        if (!statsFile.exists()) {
            try {
                statsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Cannot create stats.yml!");
                e.printStackTrace();
            }
        }

        statsData = YamlConfiguration.loadConfiguration(statsFile);
        loadChestStats();
        loadGlobalStats();
    }

    private void loadChestStats() {
        chestStats.clear();
        ConfigurationSection section = statsData.getConfigurationSection(CHEST_STATS_PATH);
        // With no chests section the map stays empty.
        if (section == null) return;

        // Each child of the chests section is one chest; the key name itself is not used, only the
        // fields under it.
        for (String key : section.getKeys(false)) {
            String path = CHEST_STATS_PATH + "." + key;
            String worldName = statsData.getString(path + ".world");
            // Entries with no world name, or whose world is not loaded on the server, are skipped.
            if (worldName == null) continue;

            World world = plugin.getServer().getWorld(worldName);
            if (world == null) continue;

            // Missing coordinates read as 0.
            int x = statsData.getInt(path + ".x");
            int y = statsData.getInt(path + ".y");
            int z = statsData.getInt(path + ".z");

            Location loc = new Location(world, x, y, z);
            double totalProfit = statsData.getDouble(path + ".total-profit", 0);
            int totalItems = statsData.getInt(path + ".total-items", 0);
            int totalSells = statsData.getInt(path + ".total-sells", 0);
            long lastSell = statsData.getLong(path + ".last-sell", 0); // 0L means never sold

            ChestStats stats = new ChestStats(totalProfit, totalItems, totalSells, lastSell);
            chestStats.put(loc, stats);
        }
    }

    private void loadGlobalStats() {
        // A fresh object is made first, so a file without a global section leaves every counter at
        // zero.
        globalStats = new GlobalStats();
        ConfigurationSection section = statsData.getConfigurationSection(GLOBAL_STATS_PATH);
        if (section == null) return;

        globalStats.totalProfit = statsData.getDouble("global.total-profit", 0);
        globalStats.totalItems = statsData.getInt("global.total-items", 0);
        globalStats.totalSells = statsData.getInt("global.total-sells", 0);
        globalStats.activeChests = statsData.getInt("global.active-chests", 0);
        // The stored server-start-profit is not read; the baseline is set to the loaded total, so
        // getSessionProfit starts at 0 after every load.
        globalStats.serverStartProfit = globalStats.totalProfit;
    }

    public void saveStats() {
        // Clearing the whole chests section first keeps removed chests out of the file. Entries
        // are renumbered 0, 1, 2 and so on at each save, so a numeric key does not identify a
        // chest from one save to the next.
        statsData.set(CHEST_STATS_PATH, null);

        int index = 0;
        for (Map.Entry<Location, ChestStats> entry : chestStats.entrySet()) {
            Location loc = entry.getKey();
            ChestStats stats = entry.getValue();
            String path = CHEST_STATS_PATH + "." + index;

            // Each stored location needs a world; coordinates are written as block values.
            statsData.set(path + ".world", loc.getWorld().getName());
            statsData.set(path + ".x", loc.getBlockX());
            statsData.set(path + ".y", loc.getBlockY());
            statsData.set(path + ".z", loc.getBlockZ());
            statsData.set(path + ".total-profit", stats.totalProfit);
            statsData.set(path + ".total-items", stats.totalItems);
            statsData.set(path + ".total-sells", stats.totalSells);
            statsData.set(path + ".last-sell", stats.lastSell);

            index++;
        }

        statsData.set(GLOBAL_STATS_PATH + ".total-profit", globalStats.totalProfit);
        statsData.set(GLOBAL_STATS_PATH + ".total-items", globalStats.totalItems);
        statsData.set(GLOBAL_STATS_PATH + ".total-sells", globalStats.totalSells);
        statsData.set(GLOBAL_STATS_PATH + ".active-chests", globalStats.activeChests);
        statsData.set(GLOBAL_STATS_PATH + ".server-start-profit", globalStats.serverStartProfit);

        // A failed write is logged and the in-memory data is left as it is.
        try {
            statsData.save(statsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Cannot save stats.yml!");
            e.printStackTrace();
        }
    }

    /**
     * Adds one sale to the chest at loc, first creating a zero entry if it has none, and to the
     * global totals, then saves at once. Example: a chest at 10.00 profit and 4 items that sells 3
     * items for 2.50 ends at 12.50, 7 items and one more sell.
     */
    public void recordSale(Location loc, double amount, int itemsSold) {
        long now = System.currentTimeMillis();
        ChestStats chest = chestStats.computeIfAbsent(loc, k -> new ChestStats());
        chest.totalProfit += amount;
        chest.totalItems += itemsSold;
        chest.totalSells += 1;
        chest.lastSell = now;

        globalStats.totalProfit += amount;
        globalStats.totalItems += itemsSold;
        globalStats.totalSells += 1;
        // Counts every chest that has an entry in the map, not only those that sold recently.
        globalStats.activeChests = chestStats.size(); // update current registered chests

        // Every sale rewrites stats.yml on the calling thread.
        saveStats();
    }

    public ChestStats getChestStats(Location loc) {
        // An unknown location gets a new zero object that is not stored, so changes made to it are
        // lost.
        return chestStats.getOrDefault(loc, new ChestStats());
    }

    public GlobalStats getGlobalStats() {
        return globalStats;
    }

    public String getFormattedGlobalProfit() {
        return df.format(globalStats.totalProfit);
    }

    public int getGlobalItemsSold() {
        return globalStats.totalItems;
    }

    public int getGlobalSells() {
        return globalStats.totalSells;
    }

    public Map<Location, ChestStats> getAllChestStats() {
        // The map is copied, but the ChestStats objects in it are shared, so edits to them change
        // the live stats.
        return new HashMap<>(chestStats);
    }

    public double getSessionProfit() {
        // Example: loaded with 150.00 total, then sales of 20.00 and 5.00 give 175.00 - 150.00 =
        // 25.00.
        return globalStats.totalProfit - globalStats.serverStartProfit;
    }

    public void resetChestStats(Location loc) {
        // Only the chest entry goes; the global totals and activeChests keep their values until
        // the next sale recounts activeChests.
        chestStats.remove(loc);
        saveStats();
    }

    public void resetGlobalStats() {
        // Every counter, serverStartProfit too, goes back to zero, so session profit counts from here.
        globalStats = new GlobalStats();
        saveStats();
    }

    /**
     * Mutable counters for one chest; the fields are public and Stats changes them directly.
     */
    public static class ChestStats {
        public double totalProfit = 0;
        public int totalItems = 0;
        public int totalSells = 0;
        public long lastSell = 0L;

        public ChestStats() {}

        public ChestStats(double totalProfit, int totalItems, int totalSells, long lastSell) {
            this.totalProfit = totalProfit;
            this.totalItems = totalItems;
            this.totalSells = totalSells;
            this.lastSell = lastSell;
        }

        public String getFormattedProfit() {
            return df.format(totalProfit);
        }
    }

    public static class GlobalStats {
        public double totalProfit = 0;
        public int totalItems = 0;
        public int totalSells = 0;
        public int activeChests = 0;
        public double serverStartProfit = 0;

        public String getFormattedProfit() {
            return df.format(totalProfit);
        }

        /**
         * Takes the baseline as an argument instead of using serverStartProfit, so the caller
         * picks what the session counts from.
         */
        public String getFormattedSessionProfit(double serverStart) {
            return df.format(totalProfit - serverStart);
        }
    }
}
