package cz.quasara.autosell.listeners;

import cz.quasara.autosell.AutoSell;

import org.bukkit.event.Listener;

/**
 * Registered by AutoSell; it handles no inventory event yet.
 */
public class InventoryListener implements Listener {

    public InventoryListener(AutoSell plugin) {
    }
}
