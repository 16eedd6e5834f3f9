// Stand-in for the Bukkit API (stubs/, not the real server): a player, online or not, as the economy knows one.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
