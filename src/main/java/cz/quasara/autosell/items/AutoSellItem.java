package cz.quasara.autosell.items;

import cz.quasara.autosell.AutoSell;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The chest item that /autosell buy sells and /autosell give gives. Placing it makes an AutoSell chest.
 */
public class AutoSellItem {

    private static final NamespacedKey ITEM_KEY = new NamespacedKey("autosell", "autosell_item");

    public static ItemStack createItem(AutoSell plugin) {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color(plugin.getConfig().getString("autosell-item.name", "&6AutoSell Chest")));
        List<String> lore = new ArrayList<>();
        for (String line : plugin.getConfig().getStringList("autosell-item.lore")) {
            lore.add(color(line));
        }
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(ITEM_KEY, PersistentDataType.BOOLEAN, true);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Tells the AutoSell item from a plain chest by its mark, whatever its name or lore says.
     */
    public static boolean isAutoSellItem(ItemStack item) {
        return item != null && item.getType() == Material.CHEST
                && item.getItemMeta().getPersistentDataContainer().has(ITEM_KEY, PersistentDataType.BOOLEAN);
    }

    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
