/*
 * Starts bStats metrics reporting for the given plugin under a fixed bStats plugin id.
 */
package cz.quasara.autosell.utils;

import org.bstats.bukkit.Metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class bStatsMetrics {

    private static final int PLUGIN_ID = 32165;

    public static void start(JavaPlugin plugin) {
        new Metrics(plugin, PLUGIN_ID);
    }
}
