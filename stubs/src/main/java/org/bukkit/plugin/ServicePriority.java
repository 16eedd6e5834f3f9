// Stand-in for the Bukkit API (stubs/, not the real server): the rank of a registered service.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
