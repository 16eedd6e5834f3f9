package cz.quasara.autosell;

import cz.quasara.autosell.commands.AutoSellCommand;
import cz.quasara.autosell.commands.AutoSellTabCompleter;
import cz.quasara.autosell.listeners.AutoSellItemListener;
import cz.quasara.autosell.listeners.BlockPlaceListener;
import cz.quasara.autosell.listeners.ChestListener;
import cz.quasara.autosell.listeners.InventoryListener;
import cz.quasara.autosell.utils.Config;
import cz.quasara.autosell.utils.EconomyProvider;
import cz.quasara.autosell.utils.HologramManager;
import cz.quasara.autosell.utils.SellablesList;
import cz.quasara.autosell.utils.Stats;
import cz.quasara.autosell.utils.UpdateChecker;
import cz.quasara.autosell.utils.bStatsMetrics;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Main class for AutoSell plugin.
 * Automatically sells items from player-placed chests at configurable intervals and displays holographic sales information.
 */
public class AutoSell extends JavaPlugin {
    
    private static AutoSell instance;
    private Economy economy;
    private EconomyProvider economyProvider;
    private Config config;
    private Stats stats;
    private HologramManager hologramManager;
    private UpdateChecker updateChecker;
    private BukkitTask autoSellTask;
    private BukkitTask hologramUpdateTask;
    /**
     * Grouping plus two decimals, e.g. 1234.5 prints as "1,234.50" under an English locale.
     */
    private final DecimalFormat df = new DecimalFormat("#,##0.00");
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long AUTO_SELL_INTERVAL_MS = 5 * 60 * 1000; // 5 minutes in milliseconds
    /**
     * Captures everything between "AutoSell-" and ".jar", e.g. "AutoSell-1.4.2.jar" gives "1.4.2".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("AutoSell-(.+)\\.jar");
    
    /**
     * Cleans up plugin jars older than the running version:
     * the oldest one is renamed to a .bak backup, the others are deleted.
     */
    private void removeOldVersions() {
        String currentVersion = getDescription().getVersion();
        File pluginsFolder = getDataFolder().getParentFile();
        
        if (pluginsFolder == null || !pluginsFolder.isDirectory()) {
            return;
        }
        
        // Find all AutoSell jar files
        File[] files = pluginsFolder.listFiles((dir, name) -> 
            name.startsWith("AutoSell-") && name.endsWith(".jar"));
        
        if (files == null) {
            return;
        }
        
        // Track versions and filter for older ones
        List<File> olderVersions = new ArrayList<>();
        
        for (File file : files) {
            Matcher matcher = VERSION_PATTERN.matcher(file.getName());
            if (matcher.matches()) {
                String fileVersion = matcher.group(1);
                // Keep only versions older than the current one
                if (isOlderVersion(fileVersion, currentVersion)) {
                    olderVersions.add(file);
                }
            }
        }
        
        // Only process if there are older versions
        if (olderVersions.isEmpty()) {
            return;
        }
        
        // Sort by version (oldest first)
        olderVersions.sort((a, b) -> {
            Matcher matcherA = VERSION_PATTERN.matcher(a.getName());
            Matcher matcherB = VERSION_PATTERN.matcher(b.getName());
            // Every file in the list already matched this pattern when it was collected, so the
            // empty fallback only keeps the comparator total.
            String vA = matcherA.matches() ? matcherA.group(1) : "";
            String vB = matcherB.matches() ? matcherB.group(1) : "";
            return compareVersions(vA, vB);
        });
        
        // Backup the oldest version
        File oldest = olderVersions.get(0);
        File bakFile = new File(pluginsFolder, oldest.getName() + ".bak");
        // An existing backup is removed first, because File.renameTo may fail when the target
        // already exists.
        if (bakFile.exists()) {
            bakFile.delete();
        }
        // The oldest jar is renamed, not deleted. The ".bak" name no longer ends in ".jar", so the
        // filter above ignores it on later startups.
        if (oldest.renameTo(bakFile)) {
            getLogger().info("Backed up oldest version to: " + bakFile.getName());
        } else {
            getLogger().warning("Failed to backup: " + oldest.getName());
        }
        
        // Delete all other old versions
        for (int i = 1; i < olderVersions.size(); i++) {
            File file = olderVersions.get(i);
            if (file.delete()) {
                getLogger().info("Removed older version: " + file.getName());
            } else {
                getLogger().warning("Failed to remove: " + file.getName());
            }
        }
    }
    
    /**
     * Compares two version strings.
     * @return negative if vA < vB, 0 if equal, positive if vA > vB
     */
    private int compareVersions(String vA, String vB) {
        // Remove non-numeric suffixes (e.g., -SNAPSHOT, -beta)
        vA = vA.toLowerCase().replaceAll("[^0-9.].*", "");
        vB = vB.toLowerCase().replaceAll("[^0-9.].*", "");
        
        // The suffix strip cuts everything from the first character that is neither a digit nor a
        // dot, so "1.2.3-SNAPSHOT" becomes "1.2.3". Parts compare as numbers, so "1.10" is newer
        // than "1.9".
        String[] aParts = vA.split("\\.");
        String[] bParts = vB.split("\\.");
        
        int maxLen = Math.max(aParts.length, bParts.length);
        for (int i = 0; i < maxLen; i++) {
            // A missing part counts as 0, so "1.2" and "1.2.0" compare equal.
            int a = i < aParts.length ? parseVersionPart(aParts[i]) : 0;
            int b = i < bParts.length ? parseVersionPart(bParts[i]) : 0;
            
            if (a < b) {
                return -1;
            }
            if (a > b) {
                return 1;
            }
        }
        
        return 0;
    }
    
    /**
     * Checks if version is older than current version.
     * @param version The version to check
     * @param current The current running version
     * @return true if version is older than current
     */
    private boolean isOlderVersion(String version, String current) {
        // Remove non-numeric suffixes
        version = version.toLowerCase().replaceAll("[^0-9.].*", "");
        current = current.toLowerCase().replaceAll("[^0-9.].*", "");
        
        // This gives the same result as compareVersions(version, current) < 0. Equal versions,
        // including ones that differ only by suffix such as "1.2" and "1.2-beta", are not older,
        // so such a jar is kept.
        String[] vParts = version.split("\\.");
        String[] cParts = current.split("\\.");
        
        int maxLen = Math.max(vParts.length, cParts.length);
        for (int i = 0; i < maxLen; i++) {
            int v = i < vParts.length ? parseVersionPart(vParts[i]) : 0;
            int c = i < cParts.length ? parseVersionPart(cParts[i]) : 0;
            
            if (v < c) {
                return true;
            }
            if (v > c) {
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Parses a version part to an integer.
     */
    private int parseVersionPart(String part) {
        try {
            // Empty, non-numeric or int-overflowing parts count as 0 rather than aborting the
            // comparison.
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    @Override
    public void onEnable() {
        // Set first so getInstance() works while the components below are constructed.
        instance = this;
        
        // Remove older plugin jars
        removeOldVersions();
        
        // Save default config
        saveDefaultConfig();
        
        // Loads configuration
        config = new Config(this);
        
        // Load sellables list
        SellablesList.load(this);
        
        // Initialize stats
        stats = new Stats(this);
        
        // Initialize hologram manager
        hologramManager = new HologramManager(this);
        
        // Initialize update checker
        updateChecker = new UpdateChecker(this);
        
        // Setup Vault economy
        if (!setupEconomy()) {
            // Disabling and returning here means commands, listeners and timers are never
            // registered without an economy.
            getLogger().severe("No economy plugin found! Plugin will be disabled.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Register command
        getCommand("autosell").setExecutor(new AutoSellCommand(this));
        getCommand("autosell").setTabCompleter(new AutoSellTabCompleter(this));
        
        // Register events
        getServer().getPluginManager().registerEvents(new ChestListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        getServer().getPluginManager().registerEvents(new AutoSellItemListener(this), this);
        getServer().getPluginManager().registerEvents(new BlockPlaceListener(this), this);
        
        // Cleanup stray holograms on startup
        hologramManager.cleanupAllStrayHolograms();
        hologramManager.cleanupAllStrayHologramsAggressive();
        
        // Update all holograms
        hologramManager.updateAllHolograms();
        
        // Start auto-sell timer
        startAutoSellTimer();
        
        // Start hologram update timer
        startHologramUpdateTimer();
        
        // Check for updates
        updateChecker.checkForUpdate();
        
        // Initialize bStats metrics
        bStatsMetrics.start(this);
        
        getLogger().info("AutoSell has been loaded successfully!");
    }
    
    /**
     * Starts the automatic selling timer.
     * Uses interval from config.
     */
    private void startAutoSellTimer() {
        // The timer only checks chests. Each chest's own interval decides when it actually sells.
        autoSellTask = new BukkitRunnable() {
            @Override
            public void run() {
                processAllChests();
            }
        }.runTaskTimer(this, 20L, 20L); // Check every second (20 ticks)
    }
    
    /**
     * Gets the default auto-sell interval in milliseconds.
     * Individual chests may have custom intervals - use config.getChestSellInterval() to get the actual interval.
     */
    public long getAutoSellInterval() {
        // This is only the fallback value. Per-chest intervals come from the config.
        return AUTO_SELL_INTERVAL_MS;
    }
    
    /**
     * Starts the hologram update timer (updates every second).
     */
    private void startHologramUpdateTimer() {
        hologramUpdateTask = new BukkitRunnable() {
            @Override
            public void run() {
                hologramManager.updateAllHolograms();
            }
        }.runTaskTimer(this, 20L, 20L); // Update every second (20 ticks)
    }
    
    /**
     * Processes all chests and automatically sells items if the per-chest interval has elapsed.
     */
    private void processAllChests() {
        Set<Location> chests = config.getAllChests();
        // One timestamp is shared by every chest in this pass and stored as its last sell time, so
        // chests sold together stay in step.
        long now = System.currentTimeMillis();
        
        for (Location loc : chests) {
            // Chests in worlds that are not loaded are skipped this pass.
            if (loc.getWorld() == null) continue;
            
            // Check if this specific chest's interval has elapsed
            long lastSell = config.getChestLastSellTime(loc);
            long sellInterval = config.getChestSellInterval(loc);
            
            // Example: with an interval of 300000 and a last sale at 1000000, the chest sells once
            // now reaches 1300000. The timer runs once per second, so a sale can come up to about
            // a second late.
            if (now - lastSell < sellInterval) {
                // This chest hasn't reached its interval yet, skip it
                continue;
            }
            
            // A location that is no longer a chest is skipped without touching its last sell time,
            // so it is checked again every second.
            if (!(loc.getBlock().getState() instanceof Chest)) continue;
            
            Chest chest = (Chest) loc.getBlock().getState();
            processChestAuto(chest, now);
        }
    }
    
    /**
     * Automatically sells items from a chest.
     */
    private void processChestAuto(Chest chest, long sellTime) {
        Location loc = chest.getLocation();
        double total = 0;
        int itemsSold = 0;
        
        for (ItemStack item : chest.getInventory().getContents()) {
            if (item == null || item.getType().isAir()) continue;
            
            Material type = item.getType();
            double price = SellablesList.getPrice(type);
            
            // Items priced at 0 or below are treated as unsellable and stay in the chest.
            if (price > 0) {
                total += price * item.getAmount();
                itemsSold += item.getAmount();
                chest.getInventory().remove(item);
            }
        }
        
        if (total > 0) {
            // Update stats
            stats.recordSale(loc, total, itemsSold);
            
            // Update last sell time (store the sellTime that triggered this sale)
            config.setChestLastSellTime(loc, sellTime);
            
            // Update hologram
            hologramManager.updateHologram(loc);
            
            // Log the sale
            getLogger().info("AutoSell: Prodano " + itemsSold + " itemu za " + df.format(total) + " $");
            
            // Deposit money to the owner, online or not, and notify them if online
            String ownerName = config.getChestOwner(loc);
            economyProvider.deposit(Bukkit.getOfflinePlayer(ownerName), total);
            Player owner = Bukkit.getPlayer(ownerName);
            if (owner != null) {
                owner.sendMessage(ChatColor.GREEN + "Your AutoSell chest sold " + 
                    itemsSold + " items for " + df.format(total) + " " + economyProvider.currencyNamePlural() + "!");
            }
        } else {
            // No items sold, but update last sell time so we don't check again immediately
            config.setChestLastSellTime(loc, sellTime);
        }
    }
    
    @Override
    public void onDisable() {
        // Cancel tasks
        if (autoSellTask != null) {
            // Tasks and components may be null when enabling stopped early, for example without an
            // economy, so each one is checked.
            autoSellTask.cancel();
        }
        if (hologramUpdateTask != null) {
            hologramUpdateTask.cancel();
        }
        
        // Save data
        if (config != null) {
            config.saveChestData();
        }
        
        // Remove all holograms (cleanup)
        if (hologramManager != null) {
            hologramManager.removeAllHolograms();
        }
        
        getLogger().info("AutoSell has been disabled.");
    }
    
    /**
     * Sets up Vault economy.
     * Returns false if Vault or an economy provider is not found.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
            .getRegistration(Economy.class);
        
        if (rsp == null) {
            return false;
        }
        
        economy = rsp.getProvider();
        economyProvider = new EconomyProvider(economy);
        // economyProvider is built before the null check. A false return stops onEnable before it
        // is used.
        return economy != null;
    }
    
    /**
     * Gets the plugin instance.
     */
    public static AutoSell getInstance() {
        return instance;
    }
    
    /**
     * Gets the Vault economy instance.
     */
    public Economy getVaultEconomy() {
        return economy;
    }
    
    /**
     * Gets the economy provider.
     */
    public EconomyProvider getEconomyProvider() {
        return economyProvider;
    }
    
    /**
     * Gets the plugin config instance.
     */
    public Config getPluginConfig() {
        return config;
    }
    
    /**
     * Gets the stats instance.
     */
    public Stats getStats() {
        return stats;
    }
    
    /**
     * Gets the hologram manager instance.
     */
    public HologramManager getHologramManager() {
        return hologramManager;
    }
    
    /**
     * Gets the update checker instance.
     */
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }
}
