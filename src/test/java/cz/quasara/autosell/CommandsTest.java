/*
 * Drives /autosell as a player and reads back the colour-stripped replies. It covers list, help,
 * unknown input, console rejection, reload, stats, buy, give and sethologram. Buy and give are
 * also run with the inventory almost full, so the overflow is expected on the ground. Stats and
 * sethologram act on the chest the player looks at.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.quasara.autosell.items.AutoSellItem;
import cz.quasara.autosell.utils.SellablesList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void listHelpUnknownAndConsole() {
        Player steve = server.addPlayer("Steve", false);
        assertEquals(List.of("There are no AutoSell chests."), run(steve, "autosell list"));
        placeAutoSellChest(steve, 2, 2);
        assertEquals(List.of("autosell", "1. world (2, 64, 2)"), run(steve, "autosell list"));
        // Bare /autosell prints a nine-line help that must match /autosell help exactly.
        assertEquals(9, run(steve, "autosell").size());
        assertEquals(run(steve, "autosell"), run(steve, "autosell help"));
        assertEquals(List.of("Unknown command! Use /autosell help"), run(steve, "autosell dance"));
        server.dispatchCommand(server.getConsoleSender(), "autosell list");
        // The console is refused before the subcommand runs, so only the player-only message
        // arrives.
        assertEquals(List.of("This command can only be used as a player!"), server.getConsoleSender().getMessages());
    }

    @Test
    void reloadReadsConfigAndSellablesAgain() throws Exception {
        Player admin = server.addPlayer("Admin", true);
        Path data = dir.resolve("plugins/AutoSell");
        // The sellables file now holds only DIAMOND at 7, so after reload DIAMOND sells for 7 and
        // GOLD_INGOT, absent from the file, for 0.
        Files.writeString(data.resolve("sellables.yml"), "DIAMOND: 7\n");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data.resolve("config.yml").toFile());
        // A custom reload message proves config.yml is read again as well.
        config.set("admin.config-reloaded", "Reloaded!");
        config.save(data.resolve("config.yml").toFile());
        // The player created with false is refused reload, while the one created with true gets
        // the custom message.
        assertEquals(List.of("You do not have permission to do that."), run(server.addPlayer("Steve", false), "autosell reload"));
        assertEquals(List.of("Reloaded!"), run(admin, "autosell reload"));
        assertEquals(7, SellablesList.getPrice(Material.DIAMOND));
        assertEquals(0, SellablesList.getPrice(Material.GOLD_INGOT));
    }

    @Test
    void statsShowGlobalFiguresAndTheChestLookedAt() {
        Player admin = server.addPlayer("Admin", true);
        Block chest = placeAutoSellChest(admin, 2, 2);
        fill(chest, Material.DIAMOND, 2);
        run(admin, "autosell sell");
        admin.lookAt(chest);
        // Two diamonds at the default 100 give 200.00. On a fresh server the session profit equals
        // the total, and this chest accounts for every sale.
        assertEquals(List.of("===== AutoSell Stats =====", "Total profit: 200.00 $", "", "Profit this session: 200.00 $", "",
                "Items sold: 2", "Sales: 1", "Chests that have sold: 1", "", "This chest:", "Profit: 200.00 $",
                "Items sold: 2", "Sales: 1"), run(admin, "autosell stats"));
    }

    @Test
    void buyChargesPerItemUnlessPoorOrSwitchedOff() {
        Player steve = server.addPlayer("Steve", false);
        economy.setBalance("Steve", 2500);
        // Each item costs 1,000: two cost 2,000, leaving 500 of the 2,500.
        assertEquals(List.of("You bought AutoSell chests for 2,000.00."), run(steve, "autosell buy 2"));
        assertEquals(500, economy.getBalance(steve));
        ItemStack bought = steve.getInventory().getItem(0);
        assertTrue(AutoSellItem.isAutoSellItem(bought));
        assertEquals(2, bought.getAmount());
        // With no count one item is bought, and 500 is below its 1,000 price, so nothing is
        // charged.
        assertEquals(List.of("You need 1,000.00 to buy that."), run(steve, "autosell buy"));
        plugin.getConfig().set("autosell-item.enabled", false);
        // With the item switched off, the buy is refused and the balance stays 500.
        assertEquals(List.of("The AutoSell item is disabled."), run(steve, "autosell buy"));
        assertEquals(500, economy.getBalance(steve));

        plugin.getConfig().set("autosell-item.enabled", true);
        // 63,000 pays for 63 items. Slot 0 already holds 2 and 35 stacks of dirt fill the other 35
        // slots, so 62 fit to make 64, and one item drops on the ground.
        economy.setBalance("Steve", 63000);
        steve.getInventory().addItem(new ItemStack(Material.DIRT, 35 * 64));
        run(steve, "autosell buy 63");
        assertEquals(62 + 2, steve.getInventory().getItem(0).getAmount());
        ItemStack onGround = AutoSellItem.createItem(plugin);
        assertEquals(List.of(onGround), dropped());
    }

    @Test
    void giveHandsItemsToAnOnlinePlayer() {
        Player admin = server.addPlayer("Admin", true);
        Player steve = server.addPlayer("Steve", false);
        // The lower-case "steve" still reaches the player Steve.
        assertEquals(List.of("You gave 3x AutoSell item to Steve."), run(admin, "autosell give steve 3"));
        assertEquals(3, steve.getInventory().getItem(0).getAmount());
        steve.getInventory().addItem(new ItemStack(Material.DIRT, 35 * 64));
        // Slot 0 holds 3 and the dirt fills the rest, so only 61 of the 64 fit and a stack of 3
        // drops.
        run(admin, "autosell give Steve 64");
        assertEquals(3, dropped().get(0).getAmount());
        assertEquals(List.of("Player Nobody is not online."), run(admin, "autosell give Nobody"));
    }

    @Test
    void setHologramHidesAndShowsTheChestsHologram() {
        Player admin = server.addPlayer("Admin", true);
        Block chest = placeAutoSellChest(admin, 2, 2);
        admin.lookAt(chest);
        // After turning the hologram off, waiting 40 ticks and restarting, no stands must return;
        // turning it on respawns all five lines.
        assertEquals(List.of("Hologram disabled for this chest."), run(admin, "autosell sethologram false"));
        server.tick(40);
        restartPlugin();
        assertTrue(hologram(chest).isEmpty());
        run(admin, "autosell sethologram true");
        assertEquals(5, hologram(chest).size());
    }
}
