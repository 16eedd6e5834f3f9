/*
 * Handles the /autosell command for players. onCommand rejects the console, lower-cases the first
 * argument and dispatches to one private handler per subcommand; no arguments or "help" show the
 * help lines. Handlers read and write chest data through the plugin's Config object, prices
 * through SellablesList and the plugin config file, money through the plugin's economy provider,
 * and chest displays through its hologram manager. Several handlers act on the chest the player is
 * looking at within 5 blocks. Most message texts come from the config with '&' colour codes
 * translated, and a few are fixed English strings.
 */
package cz.quasara.autosell.commands;

import cz.quasara.autosell.AutoSell;
import cz.quasara.autosell.items.AutoSellItem;
import cz.quasara.autosell.utils.Config;
import cz.quasara.autosell.utils.SellablesList;
import cz.quasara.autosell.utils.Stats;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AutoSellCommand implements CommandExecutor {
    
    private final AutoSell plugin;
    /**
     * Shared formatter for money shown in chat. It always gives two decimals with grouping, so
     * 1234.5 becomes 1,234.50 with the default locale's separators.
     */
    private final DecimalFormat df = new DecimalFormat("#,##0.00");
    
    public AutoSellCommand(AutoSell plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads a message from the plugin config and translates '&' colour codes. If the path is
     * absent, the player sees a red placeholder that names the missing path instead of an empty
     * line.
     */
    private String msg(String path) {
        return ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString(path, "&cMessage not found: " + path));
    }

    /**
     * Same as the one-argument form, but falls back to the caller's own default text instead of
     * the placeholder.
     */
    private String msg(String path, String def) {
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path, def));
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text. Every error path sends
     * its own message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can run it, because every handler takes a Player and several use its
        // position, inventory or target block.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used as a player!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }
        
        // Lower-casing makes subcommands case-insensitive, so "SELL" and "sell" both reach
        // handleSell. The remaining arguments are passed on unchanged.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "list":
                handleList(player);
                break;
            case "price":
                handlePrice(player, args);
                break;
            case "reload":
                handleReload(player);
                break;
            case "upgrade":
                handleUpgrade(player, args);
                break;
            case "sell":
                handleSell(player);
                break;
            case "stats":
                handleStats(player, args);
                break;
            case "buy":
                handleBuy(player, args);
                break;
            case "give":
                handleGive(player, args);
                break;
            case "sethologram":
                handleSetHologram(player, args);
                break;
            case "help":
                sendHelp(player);
                break;
            default:
                player.sendMessage(msg("admin.unknown-command", "&cUnknown command! Use &e/autosell help"));
                break;
        }
        return true;
    }
    
    /**
     * Lists every registered chest, numbered from 1 in the iteration order of the set returned by
     * Config, with no permission check. The header is the first space-separated word of the
     * translated help.list message after slashes are removed. For example, a help.list of
     * "/autosell list - shows chests" gives the header "autosell".
     */
    private void handleList(Player player) {
        Config config = plugin.getPluginConfig();
        Set<Location> chests = config.getAllChests();

        if (chests.isEmpty()) {
            player.sendMessage(msg("admin.no-chests"));
            return;
        }

        // Header reuses the first word of the "help.list" message
        player.sendMessage(msg("help.list").replace("/", "").split(" ")[0].replace("&e", "").replace("&7", ""));

        // A separate counter is needed because the chests come as a Set, which has no index.
        int i = 1;
        for (Location loc : chests) {
            player.sendMessage(ChatColor.YELLOW + String.valueOf(i) + ". " +
                    config.getChestWorldName(loc) + " (" +
                    loc.getBlockX() + ", " +
                    loc.getBlockY() + ", " +
                    loc.getBlockZ() + ")");
            i++;
        }
    }
    
    /**
     * Admin-only. Sets the sale price of one material and reports it with the currency name.
     */
    private void handlePrice(Player player, String[] args) {
        if (!player.hasPermission("autosell.admin")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        Config config = plugin.getPluginConfig();
        
        if (args.length < 3) {
            player.sendMessage(ChatColor.YELLOW + "Usage: /autosell price <material> <price>");
            return;
        }
        
        // Upper-casing lets players type "stone" for the enum constant STONE. Material.valueOf
        // then throws for any name with no matching constant, which is how the material is
        // validated.
        String materialName = args[1].toUpperCase();
        double price;
        
        try {
            // Validate material
            Material.valueOf(materialName);
        } catch (IllegalArgumentException e) {
            player.sendMessage(msg("admin.invalid-material").replace("%material%", materialName));
            return;
        }
        
        try {
            price = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage(msg("admin.invalid-price"));
            return;
        }
        
        // Zero passes this check. Note that handleSell only sells items whose looked-up price is
        // above zero.
        if (price < 0) {
            player.sendMessage(msg("admin.price-cannot-be-negative"));
            return;
        }
        
        // Save to config
        plugin.getConfig().set("prices." + materialName, price);
        // The value is first written to the in-memory config, then saved to disk. Config and
        // SellablesList are reloaded afterwards so that they read the updated config without a
        // full reload.
        plugin.saveConfig();
        config.reload();
        SellablesList.load(plugin);

        // The singular currency name is used only when the price is exactly 1.0. Prices such as
        // 1.5 or 0 get the plural.
        String priceMsg = msg("admin.price-set")
                .replace("%material%", materialName)
                .replace("%price%", df.format(price) + " " + (price == 1.0 ?
                    plugin.getEconomyProvider().currencyNameSingular() :
                    plugin.getEconomyProvider().currencyNamePlural()));
        player.sendMessage(priceMsg);
    }
    
    private void handleReload(Player player) {
        if (!player.hasPermission("autosell.admin")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        // Bukkit's reloadConfig re-reads the file first. The plugin's Config wrapper and
        // SellablesList that follow therefore load the fresh values rather than the old in-memory
        // ones.
        plugin.reloadConfig();
        plugin.getPluginConfig().reload();
        SellablesList.load(plugin); // Reload prices/sellables

        player.sendMessage(msg("admin.config-reloaded"));
    }
    
    /**
     * Shows or buys a faster sell interval for the targeted autosell chest. The checks run in this
     * order: permission, the feature flag (enabled unless set to false), a chest within 5 blocks,
     * registration as an autosell chest, and ownership by name or the admin permission.
     */
    private void handleUpgrade(Player player, String[] args) {
        if (!player.hasPermission("autosell.upgrade")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        if (!plugin.getConfig().getBoolean("upgrades.sell-interval.enabled", true)) {
            player.sendMessage(ChatColor.RED + "Upgrades are currently disabled!");
            return;
        }
        
        Block block = player.getTargetBlockExact(5);
        
        // getTargetBlockExact returns null when no block is within reach, so the null test must
        // come before getState.
        if (block == null || !(block.getState() instanceof Chest)) {
            player.sendMessage(msg("upgrade.no-chest-targeted"));
            return;
        }
        
        Config config = plugin.getPluginConfig();
        Location loc = block.getLocation();
        
        if (!config.isAutosellChest(loc)) {
            player.sendMessage(msg("upgrade.chest-not-autosell"));
            return;
        }
        
        String owner = config.getChestOwner(loc);
        if (!player.getName().equals(owner) && !player.hasPermission("autosell.admin")) {
            player.sendMessage(msg("upgrade.not-your-chest"));
            return;
        }
        
        // Tiers are read as raw maps. Each must hold a numeric "interval", and also a numeric
        // "price" and a string "name" where those are used. Otherwise the casts throw a
        // ClassCastException or a NullPointerException.
        long currentInterval = config.getChestSellInterval(loc);
        List<Map<?, ?>> tiers = plugin.getConfig().getMapList("upgrades.sell-interval.tiers");
        
        if (tiers.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No upgrade tiers configured!");
            return;
        }
        
        // The current tier is found only by an exact interval match. A chest whose interval equals
        // no tier keeps index -1, and no tier name is shown for it.
        int currentTierIndex = -1;
        for (int i = 0; i < tiers.size(); i++) {
            Map<?, ?> tier = tiers.get(i);
            long tierInterval = ((Number) tier.get("interval")).longValue();
            if (tierInterval == currentInterval) {
                currentTierIndex = i;
                break;
            }
        }
        
        // Next tier is the slowest one that is still faster than the current interval
        int nextTierIndex = -1;
        // For tier intervals 60000, 30000 and 15000 with a current interval of 60000, the loop
        // keeps 30000. 60000 fails the faster test, 30000 is picked first, and 15000 is faster
        // than the current interval but not slower than 30000. Tier order in the config therefore
        // does not matter.
        long nextTierInterval = 0;
        for (int i = 0; i < tiers.size(); i++) {
            Map<?, ?> tier = tiers.get(i);
            long tierInterval = ((Number) tier.get("interval")).longValue();
            if (tierInterval < currentInterval && (nextTierIndex == -1 || tierInterval > nextTierInterval)) {
                nextTierIndex = i;
                nextTierInterval = tierInterval;
            }
        }
        
        // With no tier argument, the command only displays the current state and the next tier;
        // nothing is charged.
        if (args.length < 2) {
            // Show upgrade info
            player.sendMessage(msg("upgrade.header"));
            // Intervals are divided by 1000 with integer division for display, so 30000 shows as
            // 30 and 1500 shows as 1.
            player.sendMessage(msg("upgrade.current-interval").replace("%interval%", String.valueOf(currentInterval / 1000)));

            // Show current tier
            if (currentTierIndex >= 0) {
                player.sendMessage(msg("upgrade.current-tier").replace("%tier%", (String) tiers.get(currentTierIndex).get("name")));
            }

            player.sendMessage("");

            // Next tier
            if (nextTierIndex >= 0) {
                Map<?, ?> nextTier = tiers.get(nextTierIndex);
                String tierName = (String) nextTier.get("name");
                long tierInterval = ((Number) nextTier.get("interval")).longValue();
                double tierPrice = ((Number) nextTier.get("price")).doubleValue();

                player.sendMessage(ChatColor.YELLOW + "Available upgrade:");
                player.sendMessage(msg("upgrade.tier-line")
                    .replace("%index%", String.valueOf(nextTierIndex + 1))
                    .replace("%name%", tierName)
                    .replace("%interval%", String.valueOf(tierInterval / 1000))
                    .replace("%price%", df.format(tierPrice) + " " + plugin.getEconomyProvider().currencyNamePlural()));

                player.sendMessage("");
                // The suggested number is the tier's 1-based position in the config list, which is
                // what the purchase branch below expects.
                player.sendMessage(ChatColor.GRAY + "Use " + ChatColor.WHITE + "/autosell upgrade " + (nextTierIndex + 1) + ChatColor.GRAY + " to purchase");
            } else {
                player.sendMessage(msg("upgrade.no-upgrades-available"));
            }

            player.sendMessage(msg("upgrade.footer"));
            return;
        }
        
        // Upgrade to tier
        int tierIndex;
        try {
            // Typing "2" selects the second list entry. "0" becomes -1 and fails the range check
            // below, as do numbers past the end of the list.
            tierIndex = Integer.parseInt(args[1]) - 1; // Convert to 0-indexed
        } catch (NumberFormatException e) {
            player.sendMessage(msg("upgrade.tier-not-found"));
            return;
        }
        
        if (tierIndex < 0 || tierIndex >= tiers.size()) {
            player.sendMessage(msg("upgrade.tier-not-found"));
            return;
        }
        
        Map<?, ?> selectedTier = tiers.get(tierIndex);
        long selectedInterval = ((Number) selectedTier.get("interval")).longValue();
        double selectedPrice = ((Number) selectedTier.get("price")).doubleValue();
        String tierName = (String) selectedTier.get("name");
        
        // Any faster tier can be bought directly, not only the next one. An equal or slower
        // interval is refused, so a chest cannot be moved to a slower tier through this command.
        if (selectedInterval >= currentInterval) {
            player.sendMessage(ChatColor.RED + "You can only upgrade to a faster tier!");
            return;
        }
        
        // The balance is checked before withdrawing, and the withdrawal happens before the
        // interval is stored. The chest is therefore changed only after payment.
        if (!plugin.getEconomyProvider().has(selectedPrice, player)) {
            player.sendMessage(msg("upgrade.not-enough-money").replace("%price%", df.format(selectedPrice)));
            return;
        }
        
        // Charge and upgrade
        plugin.getEconomyProvider().withdraw(player, selectedPrice);
        config.setChestSellInterval(loc, selectedInterval);
        
        config.resetChestTimer(loc);
        
        player.sendMessage(msg("upgrade.upgraded")
            .replace("%interval%", String.valueOf(selectedInterval / 1000))
            .replace("%tier%", tierName));
        
        // The hologram is refreshed last, after the new interval and the timer reset have been
        // stored.
        plugin.getHologramManager().updateHologram(loc);
    }
    
    /**
     * Sells the contents of every registered chest in the player's world within 100 blocks, not
     * only the player's own chests. Each chest's proceeds go to that chest's owner, while the
     * player who ran the command gets a summary of the total across all chests.
     */
    private void handleSell(Player player) {
        Config config = plugin.getPluginConfig();
        double total = 0.0;
        int itemsSold = 0;
        
        // Find autosell chests near the player
        for (Location loc : config.getAllChests()) {
            // Check if in same world and nearby (within 100 blocks)
            if (!player.getWorld().equals(loc.getWorld())) continue;
            
            double dist = loc.distance(player.getLocation());
            if (dist > 100) continue;
            
            // Get block and check if it's still a chest
            BlockState blockState = loc.getBlock().getState();
            // The stored location may no longer hold a chest. Such entries are skipped, and
            // nothing is removed from the config here.
            if (blockState instanceof Chest chest) {
                double chestTotal = 0.0;
                int chestItems = 0;
                
                // Sell items in chest
                for (ItemStack item : chest.getInventory().getContents()) {
                    if (item == null || item.getType().isAir()) continue;
                    
                    Material type = item.getType();
                    double price = SellablesList.getPrice(type);
                    
                    // Items with a looked-up price of zero or less stay in the chest. For example,
                    // a stack of 32 items at 2.5 each adds 80.0 to chestTotal and 32 to both item
                    // counters.
                    if (price > 0) {
                        // Calculate total price: price * amount in stack
                        double itemTotal = price * item.getAmount();
                        chestTotal += itemTotal;
                        chestItems += item.getAmount();
                        itemsSold += item.getAmount();

                        chest.getInventory().remove(item);
                    }
                }
                
                // Stats, the hologram refresh and payment happen only when the chest earned
                // something, so empty or unsellable chests record no sale.
                if (chestTotal > 0) {
                    total += chestTotal;
                    plugin.getStats().recordSale(loc, chestTotal, chestItems);
                    plugin.getHologramManager().updateHologram(loc);
                    
                    // Pay the owner, online or not, and notify them if they're online
                    String ownerName = config.getChestOwner(loc);
                    // The owner is looked up by the stored name through getOfflinePlayer, so the
                    // deposit does not need them online. The chat notice below goes only to an
                    // owner who is online.
                    plugin.getEconomyProvider().deposit(Bukkit.getOfflinePlayer(ownerName), chestTotal);
                    Player owner = Bukkit.getPlayer(ownerName);
                    if (owner != null) {
                        owner.sendMessage(ChatColor.GREEN + "Your AutoSell chest sold " + chestItems + " items for " + df.format(chestTotal) + " " + plugin.getEconomyProvider().currencyNamePlural() + "!");
                    }
                }
            }
        }
        
        // total is the sum across all chests, so a player near several chests sees one combined
        // amount and item count.
        if (total > 0) {
            String sellMsg = msg("sell-message")
                .replace("%amount%", String.valueOf(itemsSold))
                .replace("%price%", df.format(total) + " " + plugin.getEconomyProvider().currencyNamePlural());
            player.sendMessage(sellMsg);
        } else {
            player.sendMessage(msg("no-items-to-sell"));
        }
    }
    
    /**
     * Admin-only. Prints global totals and the session profit from Stats. If the player is looking
     * at a registered autosell chest within 5 blocks, that chest's totals are printed too. Profits
     * carry a fixed " $" suffix rather than the economy's currency name.
     */
    private void handleStats(Player player, String[] args) {
        if (!player.hasPermission("autosell.admin")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        // Show global stats
        Stats.GlobalStats globalStats = plugin.getStats().getGlobalStats();
        double sessionProfit = plugin.getStats().getSessionProfit();
        
        player.sendMessage(msg("stats.header"));
        player.sendMessage(msg("stats.global-profit").replace("%profit%", globalStats.getFormattedProfit() + " $"));
        player.sendMessage("");
        player.sendMessage(msg("stats.session-profit").replace("%profit%", df.format(sessionProfit) + " $"));
        player.sendMessage("");
        player.sendMessage(msg("stats.global-items-sold").replace("%items%", String.valueOf(globalStats.totalItems)));
        player.sendMessage(msg("stats.global-sells").replace("%sells%", String.valueOf(globalStats.totalSells)));
        player.sendMessage(msg("stats.active-chests").replace("%chests%", String.valueOf(globalStats.activeChests)));
        
        // Show stats for targeted chest if applicable
        Block block = player.getTargetBlockExact(5);
        if (block != null && block.getState() instanceof Chest) {
            Location loc = block.getLocation();
            if (plugin.getPluginConfig().isAutosellChest(loc)) {
                Stats.ChestStats chestStats = plugin.getStats().getChestStats(loc);
                
                player.sendMessage("");
                player.sendMessage(msg("stats.chest-header"));
                player.sendMessage(msg("stats.chest-profit").replace("%profit%", chestStats.getFormattedProfit() + " $"));
                player.sendMessage(msg("stats.chest-items-sold").replace("%items%", String.valueOf(chestStats.totalItems)));
                player.sendMessage(msg("stats.chest-sells").replace("%sells%", String.valueOf(chestStats.totalSells)));
            }
        }
    }
    
    /**
     * Charges the configured price per item and gives that many autosell items. A missing price
     * setting defaults to 1000.0.
     */
    private void handleBuy(Player player, String[] args) {
        if (!player.hasPermission("autosell.buy")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        if (!plugin.getConfig().getBoolean("autosell-item.enabled", true)) {
            player.sendMessage(msg("autosell-item-disabled"));
            return;
        }
        
        int count = 1;
        if (args.length >= 2) {
            try {
                // Counts below 1 are raised to 1. Text, or numbers beyond int range, fail parsing
                // and show the usage line.
                count = Math.max(1, Integer.parseInt(args[1]));
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Usage: /autosell buy [count]");
                return;
            }
        }
        
        double pricePerItem = plugin.getConfig().getDouble("autosell-item.price", 1000.0);
        // For example, a price of 1000.0 and a count of 3 are charged as 3000.0 in a single
        // withdrawal.
        double totalPrice = pricePerItem * count;
        String formattedPrice = df.format(totalPrice);
        
        if (!plugin.getEconomyProvider().has(totalPrice, player)) {
            player.sendMessage(msg("autosell-item-not-enough-money").replace("%price%", formattedPrice));
            return;
        }
        
        plugin.getEconomyProvider().withdraw(player, totalPrice);
        
        ItemStack item = AutoSellItem.createItem(plugin);
        item.setAmount(count);
        // addItem returns the stacks that did not fit. These are dropped at the player's feet, so
        // a full inventory still receives the purchase.
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        
        player.sendMessage(msg("autosell-item-bought").replace("%price%", formattedPrice));
    }
    
    /**
     * Gives autosell items to an online player free of charge. Bukkit.getPlayer finds only online
     * players, so an offline name gives the player-not-found message. The target is checked before
     * the feature flag.
     */
    private void handleGive(Player player, String[] args) {
        if (!player.hasPermission("autosell.give")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /autosell give <player> [count]");
            return;
        }
        
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            player.sendMessage(msg("admin.player-not-found").replace("%player%", args[1]));
            return;
        }
        
        if (!plugin.getConfig().getBoolean("autosell-item.enabled", true)) {
            player.sendMessage(msg("autosell-item-disabled"));
            return;
        }
        
        int count = 1;
        if (args.length >= 3) {
            try {
                count = Math.max(1, Integer.parseInt(args[2]));
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Usage: /autosell give <player> [count]");
                return;
            }
        }
        
        ItemStack item = AutoSellItem.createItem(plugin);
        item.setAmount(count);
        // As in handleBuy, stacks that do not fit are dropped at the target's location rather than
        // lost.
        target.getInventory().addItem(item).values().forEach(left -> target.getWorld().dropItem(target.getLocation(), left));
        
        // Custom message for giver
        player.sendMessage(ChatColor.GREEN + "You gave " + count + "x AutoSell item to " + target.getName() + ".");
    }
    
    /**
     * Admin-only. Turns the hologram of the targeted autosell chest on or off.
     */
    private void handleSetHologram(Player player, String[] args) {
        if (!player.hasPermission("autosell.admin")) {
            player.sendMessage(msg("no-permission"));
            return;
        }
        
        Block block = player.getTargetBlockExact(5);
        if (block == null || !(block.getState() instanceof Chest)) {
             player.sendMessage(msg("admin.chest-not-found"));
            return;
        }
        
        Config config = plugin.getPluginConfig();
        Location loc = block.getLocation();
        
        if (!config.isAutosellChest(loc)) {
             player.sendMessage(msg("admin.chest-not-autosell"));
            return;
        }
        
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /autosell sethologram <true|false>");
            return;
        }
        
        String arg = args[1].toLowerCase();
        boolean enabled;
        
        // Accepts true, on or 1, and false, off or 0, in any letter case. Anything else shows the
        // usage line and changes nothing.
        if (arg.equals("true") || arg.equals("on") || arg.equals("1")) {
            enabled = true;
        } else if (arg.equals("false") || arg.equals("off") || arg.equals("0")) {
            enabled = false;
        } else {
            player.sendMessage(ChatColor.RED + "Usage: /autosell sethologram <true|false>");
            return;
        }
        
        // The flag is stored before the hologram is created or removed.
        config.setChestHologramEnabled(loc, enabled);
        
        if (enabled) {
            plugin.getHologramManager().createHologram(loc);
            player.sendMessage(ChatColor.GREEN + "Hologram enabled for this chest.");
        } else {
            plugin.getHologramManager().removeHologram(loc);
            player.sendMessage(ChatColor.YELLOW + "Hologram disabled for this chest.");
        }
    }

    /**
     * Sends the help lines in a fixed order, each from its own config key. A key missing from the
     * config shows the red placeholder from the one-argument msg.
     */
    private void sendHelp(Player player) {
        player.sendMessage(msg("help.header"));
        player.sendMessage(msg("help.list"));
        player.sendMessage(msg("help.price"));
        player.sendMessage(msg("help.sell"));
        player.sendMessage(msg("help.stats"));
        player.sendMessage(msg("help.reload"));
        player.sendMessage(msg("help.upgrade"));
        player.sendMessage(msg("help.give"));
        player.sendMessage(msg("help.sethologram"));
    }
}
