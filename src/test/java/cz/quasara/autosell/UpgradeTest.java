package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.quasara.autosell.utils.Config;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class UpgradeTest extends ServerTest {

    @Test
    void showsTiersAndBuysAFasterOne() {
        Player steve = server.addPlayer("Steve", false);
        Block chest = placeAutoSellChest(steve, 2, 2);
        Location loc = chest.getLocation();
        Config config = plugin.getPluginConfig();
        steve.lookAt(chest);
        List<String> info = run(steve, "autosell upgrade");
        // The second line of the listing shows the interval; 300 s is what a freshly placed chest
        // starts with.
        assertEquals("Current interval: 300 s", info.get(1));
        assertTrue(info.contains("1. Fast - every 180 s for 5,000.00 Dollars"));

        economy.setBalance("Steve", 20000);
        // Zeroed first, so the check below can show that buying the tier reset the last sale time
        // to about now.
        config.setChestLastSellTime(loc, 0);
        assertEquals(List.of("Chest upgraded to Faster: it now sells every 120 s."), run(steve, "autosell upgrade 2"));
        // 20,000 minus the 15,000 that tier 2 costs leaves 5,000.
        assertEquals(5000, economy.getBalance(steve));
        // Kept in milliseconds: 120 s is 120000.
        assertEquals(120000, config.getChestSellInterval(loc));
        assertTrue(System.currentTimeMillis() - config.getChestLastSellTime(loc) < 5000);
        info = run(steve, "autosell upgrade");
        assertTrue(info.contains("Current tier: Faster"));
        assertTrue(info.contains("3. Fastest - every 60 s for 50,000.00 Dollars"));
    }

    @Test
    void refusesWithoutChestMoneyFasterTierOrOwnership() {
        Player steve = server.addPlayer("Steve", false);
        Block chest = placeAutoSellChest(steve, 2, 2);
        // Steve is not yet looking at the chest, so this refusal comes before any money check.
        assertEquals(List.of("Look at your AutoSell chest first."), run(steve, "autosell upgrade 1"));
        steve.lookAt(chest);
        // He now looks at his chest but lacks the 5,000 that tier 1 costs.
        assertEquals(List.of("You need 5,000.00 for this upgrade."), run(steve, "autosell upgrade 1"));
        assertEquals(List.of("No such tier."), run(steve, "autosell upgrade 4"));
        economy.setBalance("Steve", 100000);
        run(steve, "autosell upgrade 2");
        assertEquals(List.of("You can only upgrade to a faster tier!"), run(steve, "autosell upgrade 1"));
        Player alex = server.addPlayer("Alex", false);
        alex.lookAt(chest);
        assertEquals(List.of("This is not your AutoSell chest."), run(alex, "autosell upgrade"));
        // 100,000 less 15,000 for tier 2 is 85,000, so the refused attempts charged nothing.
        assertEquals(85000, economy.getBalance(steve));
        // Still tier 2's 120000 ms, so neither the slower tier nor Alex's attempt changed it.
        assertEquals(120000, plugin.getPluginConfig().getChestSellInterval(chest.getLocation()));
    }
}
