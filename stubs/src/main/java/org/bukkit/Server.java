// Stand-in for the Minecraft server (stubs/, not the real one): one world, online players, plug-ins,
// commands and a scheduler that ticks when the console runs it or a test calls tick().
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Scheduler;
import standin.VaultPlugin;

public class Server {

    private final File folder;
    private final List<World> worlds = List.of(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final Scheduler scheduler = new Scheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger = Logger.getLogger("Server");
    private PrintStream out;

    /** A server whose plug-ins live in folder/plugins; it becomes the one Bukkit answers for. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "stand-in (MC: 1.21)";
    }

    public boolean getOnlineMode() {
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Stand-in: the folder plug-ins are loaded from. */
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public File getUpdateFolderFile() {
        return new File(getPluginsFolder(), "update");
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** The online player of that name, or one the economy knows by the name alone. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : () -> name;
    }

    /** Stand-in: the player leaves the server. */
    public void removePlayer(String name) {
        players.remove(name.toLowerCase(Locale.ROOT));
    }

    /** Stand-in: a player joins at 0 64 0 in the world. */
    public Player addPlayer(String name, boolean op) {
        Player player = new Player(this, name, op, new Location(worlds.get(0), 0, 64, 0));
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Stand-in: loads and enables the Vault stand-in with its in-memory economy. */
    public VaultPlugin enableVault() {
        VaultPlugin vault = new VaultPlugin();
        pluginManager.addPlugin(vault, new PluginDescriptionFile("Vault", "1.7.3", VaultPlugin.class.getName()),
                getClass().getClassLoader());
        pluginManager.enablePlugin(vault);
        return vault;
    }

    /** Stand-in: registers a command a plug-in declares. */
    public void addCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line, without its leading slash, as the sender typed it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null || !command.getPlugin().isEnabled() || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(command.getUsage());
            }
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Stand-in: what the command's tab completer offers for the last word of the line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        if (parts.length < 2 || command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        List<String> offers = command.getTabCompleter().onTabComplete(sender, command, parts[0],
                Arrays.copyOfRange(parts, 1, parts.length));
        return offers == null ? List.of() : offers;
    }

    /**
     * Stand-in: the player places the item in main hand at the block: BlockPlaceEvent, then, if not
     * cancelled, the block is set and one item leaves the hand.
     */
    public boolean placeBlock(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        block.setType(hand.getType());
        hand.setAmount(hand.getAmount() - 1);
        if (hand.getAmount() <= 0) {
            player.getInventory().setItemInMainHand(null);
        }
        return true;
    }

    /**
     * Stand-in: the player breaks the block: BlockBreakEvent, then, if not cancelled, the block becomes
     * air and its drops (its item if drops are on, a chest's contents always) go into the player's inventory.
     */
    public boolean breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        if (block.getState() instanceof Chest chest) {
            Arrays.stream(chest.getInventory().getContents()).filter(Objects::nonNull)
                    .forEach(item -> player.getInventory().addItem(item));
        }
        if (event.isDropItems() && !block.getType().isAir()) {
            player.getInventory().addItem(new ItemStack(block.getType()));
        }
        block.setType(Material.AIR);
        return true;
    }

    /** Stand-in: one server tick: the scheduler runs every task due. */
    public void tick() {
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Stand-in: prints players' and the console's messages, colour codes stripped, to this stream. */
    public void setOutput(PrintStream out) {
        this.out = out;
    }

    public void print(String prefix, String message) {
        if (out != null) {
            out.println(prefix + ChatColor.stripColor(message));
        }
    }

    /** Stand-in: disables every plug-in, last loaded first. */
    public void shutdown() {
        pluginManager.disablePlugins();
    }
}
