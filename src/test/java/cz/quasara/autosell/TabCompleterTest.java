/*
 * Checks what tab completion offers for autosell subcommands, player names, the hologram switch
 * and upgrade levels.
 */
package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TabCompleterTest extends ServerTest {

    @Test
    void completesSubcommandsPlayersAndHologramSwitch() {
        Player steve = server.addPlayer("Steve", false);
        server.addPlayer("Alex", false);
        assertEquals(List.of("sell", "stats", "sethologram"), server.tabComplete(steve, "autosell S"));
        assertEquals(List.of("Alex"), server.tabComplete(steve, "autosell give a"));
        // A trailing space keeps an empty last argument, because tabComplete splits with a limit
        // of -1, so every choice is offered.
        assertEquals(List.of("true", "false"), server.tabComplete(steve, "autosell sethologram "));
        assertEquals(List.of("1", "2", "3"), server.tabComplete(steve, "autosell upgrade "));
        assertEquals(List.of(), server.tabComplete(steve, "autosell give Alex "));
    }
}
