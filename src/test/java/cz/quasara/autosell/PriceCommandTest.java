/*
 * Checks /autosell price. A price that is set is the one the next sale pays, it survives a reload
 * and a restart, and 0 is accepted. An unknown material, a non-number, a negative value or a
 * missing permission changes nothing.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.quasara.autosell.utils.SellablesList;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PriceCommandTest extends ServerTest {

    @Test
    void setPricesAreTheOnesTheNextSaleUses() {
        Player admin = server.addPlayer("Admin", true);
        Block chest = placeAutoSellChest(admin, 2, 2);
        // The material name is accepted in lower case.
        assertEquals(List.of("Price of DIRT set to 2.00 Dollars."), run(admin, "autosell price dirt 2"));
        run(admin, "autosell price DIAMOND 150");
        fill(chest, Material.DIRT, 10);
        fill(chest, Material.DIAMOND, 1);
        // 10 dirt at 2 plus 1 diamond at 150 gives 170, and the sale summary is the second
        // message.
        assertEquals("Sold 11 items for 170.00 Dollars.", run(admin, "autosell sell").get(1));
        assertEquals(170, economy.getBalance(admin));

        run(admin, "autosell reload");
        assertEquals(150, SellablesList.getPrice(Material.DIAMOND));
        // Zero is accepted, unlike a negative price, and must persist through the restart.
        run(admin, "autosell price DIAMOND 0");
        restartPlugin();
        assertEquals(0, SellablesList.getPrice(Material.DIAMOND));
        assertEquals(2, SellablesList.getPrice(Material.DIRT));
    }

    @Test
    void rejectedPricesChangeNothing() {
        Player admin = server.addPlayer("Admin", true);
        assertEquals(List.of("Unknown material: GOLD"), run(admin, "autosell price gold 5"));
        assertEquals(List.of("The price must be a number."), run(admin, "autosell price DIAMOND lots"));
        assertEquals(List.of("The price cannot be negative."), run(admin, "autosell price DIAMOND -1"));
        Player steve = server.addPlayer("Steve", false);
        assertEquals(List.of("You do not have permission to do that."), run(steve, "autosell price DIAMOND 1"));
        assertEquals(100, SellablesList.getPrice(Material.DIAMOND));
        // None of the refused calls may create a prices section in config.yml.
        assertEquals(null, plugin.getConfig().getConfigurationSection("prices"));
    }
}
