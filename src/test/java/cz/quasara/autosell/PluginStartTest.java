/*
 * Checks start-up both ways. With the economy present, the plug-in enables, answers /autosell with
 * its help header and writes sellables.yml to its data folder. On a server without Vault it
 * disables itself, and /autosell is then an unknown command.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest extends ServerTest {

    @Test
    void enablesWithTheEconomyAndAnswersAutosell() {
        assertTrue(plugin.isEnabled());
        Player steve = server.addPlayer("Steve", false);
        assertEquals("===== AutoSell =====", run(steve, "autosell").get(0));
        assertTrue(new File(dir.toFile(), "plugins/AutoSell/sellables.yml").isFile());
    }

    @Test
    void disablesItselfWithoutVault(@TempDir Path other) throws Exception {
        // This second server runs in its own temporary folder and never calls enableVault, so no
        // economy is found.
        Server bare = new Server(other.toFile());
        Plugin alone = bare.getPluginManager().loadPlugin(new File("target/classes"));
        bare.getPluginManager().enablePlugin(alone);
        assertFalse(alone.isEnabled());
        Player steve = bare.addPlayer("Steve", false);
        // Clearing first makes message 0 the reply to the command.
        steve.getMessages().clear();
        bare.dispatchCommand(steve, "autosell help");
        assertEquals("Unknown command. Type \"/help\" for help.", steve.getMessages().get(0));
    }
}
