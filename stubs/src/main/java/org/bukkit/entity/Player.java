// Stand-in for the Bukkit API (stubs/, not the real server): an online player with permissions, an inventory and a view.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> granted = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Block target;

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Stand-in: grants a permission, as a permissions plug-in would. */
    public void grant(String permission) {
        granted.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        if (granted.contains(permission)) {
            return true;
        }
        // Only direct grants and plugin.yml defaults count here, with no child permissions, and
        // only the exact text "not op" means non-operators, so Bukkit's other spellings such as
        // "!op" fall back to op.
        String def = server.getPluginManager().getPermissionDefault(permission);
        return switch (def == null ? "op" : def) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[to " + name + "] ", message);
    }

    /** Stand-in: every message sent to this player, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /** Stand-in: the block this player now looks at. */
    public void lookAt(Block block) {
        target = block;
    }

    public Block getTargetBlockExact(int maxDistance) {
        // No ray trace: the block set by lookAt counts if within range, whatever lies between.
        return target != null && target.getLocation().distance(location) <= maxDistance ? target : null;
    }
}
