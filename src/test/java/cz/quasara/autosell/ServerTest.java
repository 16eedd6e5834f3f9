package cz.quasara.autosell;

import cz.quasara.autosell.items.AutoSellItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.MemoryEconomy;

/**
 * Starts the stand-in server in a temporary folder, with bStats and the update check off, the
 * in-memory economy, and the plug-in loaded from the build's classes and enabled.
 */
abstract class ServerTest {

    @TempDir
    Path dir;
    Server server;
    World world;
    MemoryEconomy economy;
    AutoSell plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(dir.toFile());
        world = server.getWorlds().get(0);
        Path bStats = dir.resolve("plugins/bStats/config.yml");
        Files.createDirectories(bStats.getParent());
        Files.writeString(bStats, "enabled: false\n");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
        config.set("auto-update.enabled", false);
        config.save(dir.resolve("plugins/AutoSell/config.yml").toFile());
        economy = server.enableVault().getEconomy();
        plugin = (AutoSell) server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    void restartPlugin() {
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
    }

    /** What the player is told while running the command line, colours stripped. */
    List<String> run(Player player, String commandLine) {
        player.getMessages().clear();
        server.dispatchCommand(player, commandLine);
        return player.getMessages().stream().map(ChatColor::stripColor).toList();
    }

    /** The player places an AutoSell item at x 64 z, as a server fires it. */
    Block placeAutoSellChest(Player player, int x, int z) {
        player.getInventory().setItemInMainHand(AutoSellItem.createItem(plugin));
        Block block = world.getBlockAt(x, 64, z);
        server.placeBlock(player, block);
        return block;
    }

    void fill(Block chest, Material material, int amount) {
        ((Chest) chest.getState()).getInventory().addItem(new ItemStack(material, amount));
    }

    List<ItemStack> contents(Block chest) {
        return Arrays.stream(((Chest) chest.getState()).getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    /** The item stacks lying on the ground. */
    List<ItemStack> dropped() {
        return world.getEntitiesByClass(Item.class).stream().map(Item::getItemStack).toList();
    }

    /** The lines of the hologram above the chest, top first, colours stripped. */
    List<String> hologram(Block chest) {
        return world.getEntitiesByClass(ArmorStand.class).stream()
                .filter(s -> s.getLocation().getX() == chest.getLocation().getX() + 0.5)
                .map(s -> ChatColor.stripColor(s.getCustomName())).toList();
    }
}
