/*
 * Checks the chest lifecycle. Placing the marked item registers the chest to its placer with a
 * five-line hologram and a running sell timer. A plain chest is never registered and drops as an
 * ordinary chest when broken. Breaking an AutoSell chest unregisters it, removes its hologram and
 * returns a marked item that can be placed again.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.quasara.autosell.items.AutoSellItem;
import cz.quasara.autosell.utils.Config;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ChestPlacementTest extends ServerTest {

    @Test
    void placingTheItemRegistersTheChestWithHologramAndRunningTimer() throws Exception {
        Player steve = server.addPlayer("Steve", false);
        Block block = placeAutoSellChest(steve, 2, 2);
        Location loc = block.getLocation();
        Config config = plugin.getPluginConfig();
        assertTrue(config.isAutosellChest(loc));
        assertEquals("Steve", config.getChestOwner(loc));
        assertEquals(5, hologram(block).size());
        assertTrue(steve.getMessages().get(0).contains("AutoSell chest placed"));

        // A 50 ms interval followed by a 60 ms sleep makes the chest already due, so the 20 ticks
        // are enough for the timer to sell the three diamonds.
        config.setChestSellInterval(loc, 50);
        Thread.sleep(60);
        fill(block, Material.DIAMOND, 3);
        server.tick(20);
        assertTrue(contents(block).isEmpty());
    }

    @Test
    void plainChestStaysPlainWhenPlacedAndBroken() {
        Player steve = server.addPlayer("Steve", false);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.CHEST));
        Block block = world.getBlockAt(2, 64, 2);
        server.placeBlock(steve, block);
        assertEquals(Material.CHEST, block.getType());
        assertFalse(plugin.getPluginConfig().isAutosellChest(block.getLocation()));
        assertTrue(hologram(block).isEmpty());

        // The broken plain chest must land in slot 0 as an ordinary chest item, not as the
        // AutoSell item.
        server.breakBlock(steve, block);
        assertEquals(new ItemStack(Material.CHEST), steve.getInventory().getItem(0));
    }

    @Test
    void breakingUnregistersAndHandsBackTheItem() {
        Player steve = server.addPlayer("Steve", false);
        Block block = placeAutoSellChest(steve, 2, 2);
        fill(block, Material.DIRT, 4);
        server.breakBlock(steve, block);
        assertFalse(plugin.getPluginConfig().isAutosellChest(block.getLocation()));
        assertTrue(hologram(block).isEmpty());
        ItemStack[] items = Arrays.stream(steve.getInventory().getContents()).filter(Objects::nonNull).toArray(ItemStack[]::new);
        // Two non-empty slots are expected, and one of them must carry the AutoSell mark.
        assertEquals(2, items.length);
        ItemStack back = Arrays.stream(items).filter(AutoSellItem::isAutoSellItem).findFirst().orElseThrow();

        // Placing the returned item on the same block must register it again, which shows the mark
        // survives the break.
        steve.getInventory().setItemInMainHand(back);
        server.placeBlock(steve, block);
        assertTrue(plugin.getPluginConfig().isAutosellChest(block.getLocation()));
    }
}
