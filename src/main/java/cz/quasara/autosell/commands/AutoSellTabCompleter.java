/*
 * Suggests completions for /autosell. For the first argument it offers the subcommand names. For
 * the second it offers a list picked by the first: material names for price, online player names
 * for give, true/false for sethologram and tier numbers for upgrade. Whatever the list, only
 * entries that begin with the last typed argument are kept, ignoring case, and from the third
 * argument on nothing is offered.
 */
package cz.quasara.autosell.commands;

import cz.quasara.autosell.AutoSell;
import cz.quasara.autosell.utils.SellablesList;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AutoSellTabCompleter implements TabCompleter {

    /**
     * These are offered unchanged for the first argument, in this order.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "list", "price", "reload", "upgrade", "sell", "stats", "buy", "give", "sethologram", "help");

    private final AutoSell plugin;

    public AutoSellTabCompleter(AutoSell plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2) {
            // Lower-casing lets "PRICE" or "Price" pick the same list; an unrecognised subcommand
            // leaves the list empty.
            switch (args[0].toLowerCase()) {
                case "price":
                    for (Material material : SellablesList.getAll().keySet()) {
                        options.add(material.name());
                    }
                    break;
                case "give":
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        options.add(player.getName());
                    }
                    break;
                case "sethologram":
                    options.add("true");
                    options.add("false");
                    break;
                case "upgrade":
                    // Offers one number per entry in the tiers map list: with 3 tiers it offers
                    // "1", "2" and "3", and with none it offers nothing.
                    int tiers = plugin.getConfig().getMapList("upgrades.sell-interval.tiers").size();
                    for (int i = 1; i <= tiers; i++) {
                        options.add(String.valueOf(i));
                    }
                    break;
                default:
                    break;
            }
        }
        // With no arguments the prefix is empty, which every option starts with. Both sides are
        // lower-cased, so typing "di" keeps a material listed as DIAMOND.
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
