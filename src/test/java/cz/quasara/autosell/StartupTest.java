/*
 * Checks what enabling does with leftovers and stored data. Hologram stands and stray stands at a
 * chest's hologram spot are cleared at startup and again when the chunk loads. Older AutoSell jars
 * in plugins are backed up or deleted. Chests, intervals and stats are read back after a restart.
 * A chest in a world that is not loaded is listed, skipped by selling and saved again.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.quasara.autosell.utils.Config;
import cz.quasara.autosell.utils.Hologram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.junit.jupiter.api.Test;

class StartupTest extends ServerTest {

    @Test
    void strayStandsAreCleanedAtStartupAndWhenTheirChunkLoads() {
        Block chest = placeAutoSellChest(server.addPlayer("Steve", false), 2, 2);
        // A tagged hologram with no chest under it must not survive the restart.
        new Hologram(new Location(world, 50, 64, 50)).spawn(List.of("left from an earlier run"));
        // An untagged stand at the chest's first hologram line (2 + 0.5, 64 + 2.2, 2 + 0.5) must
        // be removed.
        ArmorStand atChest = world.spawn(new Location(world, 2.5, 66.2, 2.5), ArmorStand.class);
        ArmorStand bystander = world.spawn(new Location(world, 30, 64, 30), ArmorStand.class);
        restartPlugin();
        // Six stands remain: the chest's five new lines and the bystander.
        assertEquals(6, world.getEntitiesByClass(ArmorStand.class).size());
        assertFalse(atChest.isValid());
        assertEquals(5, hologram(chest).size());

        // This stand appears after startup, so only the chunk-load handling can remove it; the
        // bystander at 30, 30 must stay.
        ArmorStand nearChest = world.spawn(new Location(world, 2.5, 65, 2.5), ArmorStand.class);
        server.getPluginManager().callEvent(new ChunkLoadEvent(chest.getLocation().getChunk(), false));
        assertFalse(nearChest.isValid());
        assertTrue(bystander.isValid());
    }

    @Test
    void olderJarsAreBackedUpOrRemoved() throws Exception {
        Path plugins = dir.resolve("plugins");
        // Three jar files whose names carry the versions 1.0.3, 1.0.4 and 1.0.6.
        for (String version : List.of("1.0.3", "1.0.4", "1.0.6")) {
            Files.writeString(plugins.resolve("AutoSell-" + version + ".jar"), version);
        }
        restartPlugin();
        // 1.0.3 must be renamed with .bak, 1.0.4 deleted and 1.0.6 left in place.
        assertTrue(Files.exists(plugins.resolve("AutoSell-1.0.3.jar.bak")));
        assertFalse(Files.exists(plugins.resolve("AutoSell-1.0.3.jar")));
        assertFalse(Files.exists(plugins.resolve("AutoSell-1.0.4.jar")));
        assertTrue(Files.exists(plugins.resolve("AutoSell-1.0.6.jar")));
    }

    @Test
    void chestsIntervalsAndStatsSurviveARestart() {
        Player steve = server.addPlayer("Steve", false);
        Block chest = placeAutoSellChest(steve, 2, 2);
        Location loc = chest.getLocation();
        // The 60,000 ms interval set before the restart must be read back unchanged.
        plugin.getPluginConfig().setChestSellInterval(loc, 60000);
        fill(chest, Material.DIAMOND, 1);
        run(steve, "autosell sell");
        restartPlugin();
        Config config = plugin.getPluginConfig();
        assertEquals("Steve", config.getChestOwner(loc));
        assertEquals(60000, config.getChestSellInterval(loc));
        assertEquals(1, plugin.getStats().getChestStats(loc).totalSells);
        assertEquals(100, plugin.getStats().getGlobalStats().totalProfit);
        // After the restart the session profit starts at 0 while the total keeps the earlier 100.
        // The next sale adds 100, and resetGlobalStats also clears the session profit.
        assertEquals(0, plugin.getStats().getSessionProfit());
        fill(chest, Material.DIAMOND, 1);
        run(steve, "autosell sell");
        assertEquals(100, plugin.getStats().getSessionProfit());
        plugin.getStats().resetGlobalStats();
        assertEquals(0, plugin.getStats().getSessionProfit());
    }

    @Test
    void aChestInAnUnloadedWorldIsListedSkippedAndSavedAgain() throws Exception {
        server.getPluginManager().disablePlugin(plugin);
        Path chests = dir.resolve("plugins/AutoSell/chests.yml");
        // chests.yml is written while the plug-in is disabled, so the next enable reads a chest in
        // world_nether, a world this server has not loaded.
        Files.writeString(chests, "chests:\n  '0':\n    world: world_nether\n    x: 10\n    y: 64\n    z: 10\n    owner: Alex\n");
        server.getPluginManager().enablePlugin(plugin);
        Player steve = server.addPlayer("Steve", false);
        assertEquals(List.of("autosell", "1. world_nether (10, 64, 10)"), run(steve, "autosell list"));
        // The world_nether chest is listed but is not sold.
        assertEquals(List.of("There is nothing to sell in your AutoSell chests nearby."), run(steve, "autosell sell"));
        placeAutoSellChest(steve, 2, 2);
        restartPlugin();
        // After another restart both the world_nether chest and the new one are stored, and the
        // file still names world_nether.
        assertEquals(2, plugin.getPluginConfig().getAllChests().size());
        assertTrue(Files.readString(chests).contains("world: world_nether"));
    }
}
