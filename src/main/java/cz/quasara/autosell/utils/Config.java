/*
 * Keeps the in-memory registry of autosell chests keyed by block Location and mirrors it to
 * chests.yml. For each chest it holds a material filter, last sell time, hologram flag, owner,
 * stored world name and sell interval. It also holds the item price table read from the
 * "sellables" section of sellables.yml. The constructor and reload load sellables, then chests,
 * then prices. Each mutator rewrites the whole chests.yml at once, and lookups for a chest with no
 * entry fall back to defaults: the current time, true, "Unknown" or the default interval.
 */
package cz.quasara.autosell.utils;

import cz.quasara.autosell.AutoSell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    private final AutoSell plugin;
    private FileConfiguration chestData;
    private FileConfiguration sellablesData;
    private final File chestFile;

    /**
     * The key set decides which chests exist; the other per-chest maps are read with the same
     * Location, so callers must pass a Location equal to the stored one.
     */
    private final Map<Location, Set<Material>> autosellChests = new HashMap<>();
    private final Map<Location, Long> chestLastSellTimes = new HashMap<>();
    private final Map<Location, Boolean> chestHolograms = new HashMap<>();
    private final Map<Location, String> chestOwners = new HashMap<>();
    private final Map<Location, String> chestWorldNames = new HashMap<>();

    // Intervaly pro jednotlivé truhly
    private final Map<Location, Long> chestSellIntervals = new HashMap<>();

    /**
     * Prices per material; addChest copies its key set as a new chest's starting filter.
     */
    private final Map<Material, Double> itemPrices = new HashMap<>();

    private static final String CHEST_LOCATIONS_PATH = "chests";
    private static final String ITEM_PRICES_PATH = "sellables";

    // Výchozí interval (v ms)
    public long getDefaultSellInterval() {
        // Evaluated on each call; it fills the interval of any chest with none stored, at load,
        // add, save and lookup time.
        return plugin.getConfig().getLong("upgrades.sell-interval.default-interval", plugin.getAutoSellInterval());
    }

    public Config(AutoSell plugin) {
        this.plugin = plugin;
        this.chestFile = new File(plugin.getDataFolder(), "chests.yml");
        // Chests load before prices, and addChest copies the price keys, so both must be loaded
        // before any chest is added.
        loadSellables();
        loadChestData();
        loadItemPrices();
    }

    private void loadSellables() {
        File sellablesFile = new File(plugin.getDataFolder(), "sellables.yml");
        if (!sellablesFile.exists()) {
            // Copies the bundled default file only when none exists; false keeps an existing file
            // untouched.
            plugin.saveResource("sellables.yml", false);
        }
        sellablesData = YamlConfiguration.loadConfiguration(sellablesFile);
    }

    private void loadChestData() {
        if (!chestFile.exists()) {
            try {
                // If creation fails the error is only logged and loading still goes on.
                chestFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Cannot create chests.yml file!");
                e.printStackTrace();
            }
        }
        chestData = YamlConfiguration.loadConfiguration(chestFile);
        // Rebuilds the chest maps from the freshly read file.
        loadChestsFromConfig();
    }

    private void loadChestsFromConfig() {
        autosellChests.clear();
        chestLastSellTimes.clear();
        chestSellIntervals.clear();

        ConfigurationSection chestsSection = chestData.getConfigurationSection(CHEST_LOCATIONS_PATH);
        if (chestsSection == null) return;

        // Each child key of "chests" is one chest; saveChestData writes them as 0, 1, 2 and so on.
        for (String key : chestsSection.getKeys(false)) {
            String path = CHEST_LOCATIONS_PATH + "." + key;
            String worldName = chestData.getString(path + ".world");
            // A missing coordinate reads as 0.
            int x = chestData.getInt(path + ".x");
            int y = chestData.getInt(path + ".y");
            int z = chestData.getInt(path + ".z");

            // If the world is not loaded, getWorld gives null and this Location holds no world.
            // ChestListener skips such entries; the name is kept so that saving writes it back.
            Location loc = new Location(plugin.getServer().getWorld(worldName), x, y, z);
            chestWorldNames.put(loc, worldName);

            List<String> materialStrings = chestData.getStringList(path + ".materials");
            Set<Material> materials = new HashSet<>();
            // Unknown material names are dropped silently, so an all-invalid list gives the chest
            // an empty filter.
            for (String matName : materialStrings) {
                try {
                    materials.add(Material.valueOf(matName));
                } catch (IllegalArgumentException ignored) {
                }
            }
            autosellChests.put(loc, materials);

            // A chest with no stored time gets the load moment, so its countdown restarts from a
            // full interval.
            long lastSell = chestData.getLong(path + ".lastSell", System.currentTimeMillis());
            chestLastSellTimes.put(loc, lastSell);

            boolean hologramEnabled = chestData.getBoolean(path + ".hologram", true);
            chestHolograms.put(loc, hologramEnabled);

            // These defaults match the ones saveChestData writes, so a load and save round trip
            // keeps them.
            String owner = chestData.getString(path + ".owner", "Unknown");
            chestOwners.put(loc, owner);

            // Načtení intervalu truhly
            long sellInterval = chestData.getLong(path + ".sellInterval", getDefaultSellInterval());
            chestSellIntervals.put(loc, sellInterval);
        }
    }

    private void loadItemPrices() {
        // Without a "sellables" section the hard-coded table below is used instead.
        itemPrices.clear();
        ConfigurationSection pricesSection = sellablesData.getConfigurationSection(ITEM_PRICES_PATH);
        if (pricesSection == null) {
            setDefaultPrices();
            return;
        }
        for (String key : pricesSection.getKeys(false)) {
            // A non-numeric value reads as 0.0 and is still kept, unlike in SellablesList, which
            // drops prices of 0 or less.
            double price = pricesSection.getDouble(key);
            try {
                Material material = Material.valueOf(key);
                itemPrices.put(material, price);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private void setDefaultPrices() {
        itemPrices.put(Material.DIAMOND, 100.0);
        itemPrices.put(Material.GOLD_INGOT, 50.0);
        itemPrices.put(Material.IRON_INGOT, 25.0);
        itemPrices.put(Material.COPPER_INGOT, 10.0);
        itemPrices.put(Material.EMERALD, 75.0);
        itemPrices.put(Material.LAPIS_LAZULI, 15.0);
        itemPrices.put(Material.REDSTONE, 10.0);
        itemPrices.put(Material.COAL, 5.0);
        itemPrices.put(Material.COBBLESTONE, 1.0);
        itemPrices.put(Material.NETHERITE_SCRAP, 200.0);
        itemPrices.put(Material.ANCIENT_DEBRIS, 500.0);
        itemPrices.put(Material.GOLDEN_APPLE, 50.0);
        itemPrices.put(Material.ENCHANTED_GOLDEN_APPLE, 1000.0);
        itemPrices.put(Material.NETHER_STAR, 2000.0);
        itemPrices.put(Material.ELYTRA, 1500.0);
        itemPrices.put(Material.SHULKER_BOX, 100.0);
        itemPrices.put(Material.DIAMOND_BLOCK, 900.0);
        itemPrices.put(Material.GOLD_BLOCK, 450.0);
        itemPrices.put(Material.IRON_BLOCK, 225.0);
    }

    public void saveChestData() {
        // Clearing the section first drops entries of removed chests; the chests are then
        // renumbered from 0 in HashMap order, so keys are not stable between saves.
        chestData.set(CHEST_LOCATIONS_PATH, null);

        int index = 0;
        for (Map.Entry<Location, Set<Material>> entry : autosellChests.entrySet()) {
            Location loc = entry.getKey();
            String path = CHEST_LOCATIONS_PATH + "." + index;

            // Uses the live world name, or the stored name for a chest whose world was not loaded.
            chestData.set(path + ".world", getChestWorldName(loc));
            // Block coordinates round down; loaded chests already have whole coordinates, so the
            // round trip is exact.
            chestData.set(path + ".x", loc.getBlockX());
            chestData.set(path + ".y", loc.getBlockY());
            chestData.set(path + ".z", loc.getBlockZ());

            List<String> materialNames = new ArrayList<>();
            for (Material mat : entry.getValue()) {
                materialNames.add(mat.name());
            }
            chestData.set(path + ".materials", materialNames);

            Long lastSell = chestLastSellTimes.get(loc);
            // Missing map entries are written with the same defaults the loader uses.
            chestData.set(path + ".lastSell", lastSell != null ? lastSell : System.currentTimeMillis());

            Boolean hologramEnabled = chestHolograms.get(loc);
            chestData.set(path + ".hologram", hologramEnabled != null ? hologramEnabled : true);

            String owner = chestOwners.get(loc);
            chestData.set(path + ".owner", owner != null ? owner : "Unknown");

            // Uložení intervalu truhly
            Long interval = chestSellIntervals.get(loc);
            chestData.set(path + ".sellInterval", interval != null ? interval : getDefaultSellInterval());

            index++;
        }

        try {
            // A failed save is only logged; the in-memory state stays as it is.
            chestData.save(chestFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Cannot save chests.yml!");
            e.printStackTrace();
        }
    }

    public boolean addChest(Location loc, String ownerName) {
        // A second registration of the same block returns false and leaves the owner and settings
        // unchanged.
        if (autosellChests.containsKey(loc)) {
            return false;
        }
        // The filter starts as a copy of every currently priced material, so later price changes
        // do not alter it.
        autosellChests.put(loc, new HashSet<>(itemPrices.keySet()));
        chestOwners.put(loc, ownerName);

        // Nastavení základního intervalu pro novou truhlu
        chestSellIntervals.put(loc, getDefaultSellInterval());
        // The new chest's timer starts when it is placed.
        chestLastSellTimes.put(loc, System.currentTimeMillis());
        // Every change is written to disk at once; the cost grows with the number of chests.
        saveChestData();
        return true;
    }

    public String getChestWorldName(Location loc) {
        // For example a Location in a loaded world "world" gives "world", while one loaded without
        // a world gives the name read from chests.yml.
        return loc.getWorld() != null ? loc.getWorld().getName() : chestWorldNames.get(loc);
    }

    public String getChestOwner(Location loc) {
        return chestOwners.getOrDefault(loc, "Unknown");
    }

    public boolean removeChest(Location loc) {
        if (!autosellChests.containsKey(loc)) {
            return false;
        }
        autosellChests.remove(loc);
        chestLastSellTimes.remove(loc);
        chestHolograms.remove(loc);
        chestOwners.remove(loc);
        chestSellIntervals.remove(loc);
        saveChestData();
        return true;
    }

    public boolean isAutosellChest(Location loc) {
        return autosellChests.containsKey(loc);
    }

    public long getChestLastSellTime(Location loc) {
        // For an unknown location this returns now, so the remaining time works out to a full
        // interval.
        return chestLastSellTimes.getOrDefault(loc, System.currentTimeMillis());
    }

    public void setChestLastSellTime(Location loc, long time) {
        chestLastSellTimes.put(loc, time);
        saveChestData();
    }

    // Reset času od posledního prodeje
    public void resetChestTimer(Location loc) {
        chestLastSellTimes.put(loc, System.currentTimeMillis());
        saveChestData();
    }

    // Získání intervalu truhly
    public long getChestSellInterval(Location loc) {
        // Falls back to the current default when the chest has no interval of its own.
        return chestSellIntervals.getOrDefault(loc, getDefaultSellInterval());
    }

    // Nastavení intervalu truhly
    public void setChestSellInterval(Location loc, long interval) {
        chestSellIntervals.put(loc, interval);
        saveChestData();
    }

    public boolean isChestHologramEnabled(Location loc) {
        // Holograms are on unless a chest has been switched off explicitly.
        return chestHolograms.getOrDefault(loc, true);
    }

    public void setChestHologramEnabled(Location loc, boolean enabled) {
        chestHolograms.put(loc, enabled);
        saveChestData();
    }

    public Set<Material> getChestMaterials(Location loc) {
        // For a registered chest this returns the stored set itself, so caller changes alter the
        // filter but are not saved until the next saveChestData; an unknown location gets an
        // immutable empty set.
        return autosellChests.getOrDefault(loc, Collections.emptySet());
    }

    public void addMaterialToChest(Location loc, Material material) {
        Set<Material> materials = autosellChests.get(loc);
        // Does nothing for a location that is not a registered chest.
        if (materials != null) {
            materials.add(material);
            saveChestData();
        }
    }

    public void removeMaterialFromChest(Location loc, Material material) {
        Set<Material> materials = autosellChests.get(loc);
        if (materials != null) {
            materials.remove(material);
            saveChestData();
        }
    }

    public double getPrice(Material material) {
        // Unpriced materials sell for 0.0; use hasPrice to tell them from items priced at zero.
        return itemPrices.getOrDefault(material, 0.0);
    }

    public boolean hasPrice(Material material) {
        return itemPrices.containsKey(material);
    }

    public Map<Material, Double> getItemPrices() {
        // Returns a copy, so callers can change or iterate it while the table changes.
        return new HashMap<>(itemPrices);
    }

    public Set<Location> getAllChests() {
        // A copy, so loops over it may add or remove chests without disturbing the live map.
        return new HashSet<>(autosellChests.keySet());
    }

    public void reload() {
        // Same order as the constructor; chest intervals are filled with defaults before prices
        // are rebuilt.
        loadSellables();
        loadChestData();
        loadItemPrices();
    }
}
