/*
 * Checks both ways chests sell. The timer sells only chests whose interval has passed, pays each
 * owner even when offline, restarts that chest's timer and updates its hologram. /autosell sell
 * sells the player's nearby chests and those of other players, paying each chest's owner.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.quasara.autosell.utils.Config;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SellingTest extends ServerTest {

    @Test
    void timerSellsADueChestPaysItsOwnerAndStartsAgain() {
        Player steve = server.addPlayer("Steve", false);
        Block due = placeAutoSellChest(steve, 2, 2);
        Block waiting = placeAutoSellChest(steve, 6, 6);
        fill(due, Material.DIAMOND, 3);
        fill(due, Material.DIRT, 5);
        fill(waiting, Material.DIAMOND, 1);
        Player alex = server.addPlayer("Alex", false);
        Block offline = placeAutoSellChest(alex, 10, 10);
        fill(offline, Material.DIAMOND, 1);
        server.removePlayer("Alex");
        Config config = plugin.getPluginConfig();
        // 300,001 ms ago is just past a five-minute interval, so due and offline sell on the next
        // ticks. Waiting, set 70,000 ms ago, still has 230,000 ms to go.
        config.setChestLastSellTime(due.getLocation(), System.currentTimeMillis() - 300_001);
        config.setChestLastSellTime(offline.getLocation(), System.currentTimeMillis() - 300_001);
        config.setChestLastSellTime(waiting.getLocation(), System.currentTimeMillis() - 70_000);
        server.tick(20);

        // Only the diamonds sell; the five dirt stay in the chest.
        assertEquals(List.of(new ItemStack(Material.DIRT, 5)), contents(due));
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 1)), contents(waiting));
        assertEquals(300, economy.getBalance(steve));
        // Alex is offline yet is still paid 100 for his one diamond.
        assertEquals(100, economy.getBalance(alex));
        // The sale notice is message 2 because Steve's two placements produced messages 0 and 1.
        assertEquals(ChatColor.GREEN + "Your AutoSell chest sold 3 items for 300.00 Dollars!", steve.getMessages().get(2));
        assertEquals(3, plugin.getStats().getChestStats(due.getLocation()).totalItems);
        assertTrue(System.currentTimeMillis() - config.getChestLastSellTime(due.getLocation()) < 5000);
        assertEquals(List.of("AutoSell", "Profit: 300.00 $", "Sold: 3 items", "Sales: 1"), hologram(due).subList(0, 4));
        // 230,000 ms is 03:50, but a second may pass before the check, so 03:49 is accepted too.
        assertTrue(hologram(waiting).get(4).matches("Next sale: 03:(49|50)"));
    }

    @Test
    void sellCommandSellsChestsWithin100BlocksForTheirOwners() {
        Player steve = server.addPlayer("Steve", false);
        Player alex = server.addPlayer("Alex", false);
        Block mine = placeAutoSellChest(steve, 2, 2);
        // x 200 is beyond the 100-block reach of the sell command, so this chest keeps its
        // diamond.
        Block far = placeAutoSellChest(steve, 200, 0);
        fill(mine, Material.DIAMOND, 1);
        fill(placeAutoSellChest(alex, 4, 4), Material.GOLD_INGOT, 2);
        fill(far, Material.DIAMOND, 1);
        server.removePlayer("Alex");

        List<String> told = run(steve, "autosell sell");
        // One diamond and two gold ingots bring 200 in all; Steve gets 100 for his diamond and
        // offline Alex gets 100 for the gold.
        assertEquals("Sold 3 items for 200.00 Dollars.", told.get(told.size() - 1));
        assertEquals(100, economy.getBalance(steve));
        assertEquals(100, economy.getBalance(alex));
        assertEquals(1, contents(far).size());
        // A second run finds the nearby chests empty.
        assertEquals(List.of("There is nothing to sell in your AutoSell chests nearby."), run(steve, "autosell sell"));
    }
}
