/*
 * Builds a static price table from sellables.yml, with entries of the config.yml "prices" section
 * laid over it. load clears and rebuilds the table; the getters only read it. An item gets a price
 * only if its key is a valid Material name and its value is above 0.
 */
package cz.quasara.autosell.utils;

import cz.quasara.autosell.AutoSell;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Helper třída pro načítání itemů a cen ze sellables.yml
 */
public class SellablesList {

    /**
     * Shared by the whole plugin and empty until load runs.
     */
    private static Map<Material, Double> prices = new HashMap<>();

    public static void load(AutoSell plugin) {
        prices.clear();

        File sellablesFile = new File(plugin.getDataFolder(), "sellables.yml");

        // Pokud neexistuje, vytvoř ji z resources
        if (!sellablesFile.exists()) {
            plugin.saveResource("sellables.yml", false);
        }

        FileConfiguration sellables = YamlConfiguration.loadConfiguration(sellablesFile);

        // Prices set with /autosell price (config.yml "prices") replace the ones in sellables.yml.
        ConfigurationSection setPrices = plugin.getConfig().getConfigurationSection("prices");
        if (setPrices != null) {
            for (String key : setPrices.getKeys(false)) {
                // Overrides go into the in-memory copy only; sellables.yml on disk is not
                // rewritten.
                sellables.set(key, setPrices.get(key));
            }
        }

        // Only top-level keys are read, so prices nested under another section are not picked up.
        for (String key : sellables.getKeys(false)) {
            // Přeskočíme root key "sellables" (pokud existuje)
            if (key.equals("sellables")) continue;

            double price = sellables.getDouble(key, 0);

            // Zero, negative or non-numeric values (read as 0) leave the item out, so hasPrice
            // returns false for it.
            if (price > 0) {
                try {
                    Material material = Material.valueOf(key);
                    prices.put(material, price);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    public static double getPrice(Material material) {
        return prices.getOrDefault(material, 0.0);
    }

    public static boolean hasPrice(Material material) {
        return prices.containsKey(material);
    }

    public static Map<Material, Double> getAll() {
        return new HashMap<>(prices);
    }
}
