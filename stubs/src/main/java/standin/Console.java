// Stand-in for the Minecraft server's console (stubs/, not the real server): starts the stand-in server in the
// current folder with every plug-in jar in plugins/, ticks it 20 times a second, and reads one line at a time from
// standard input, playing the server owner's and the players' parts. See README.md for the lines it takes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class Console {

    private final Server server;
    private final World world;
    private final MemoryEconomy economy;
    private long waitUntil;

    private Console(Server server, MemoryEconomy economy) {
        this.server = server;
        this.world = server.getWorlds().get(0);
        this.economy = economy;
    }

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        StreamHandler handler = new StreamHandler(System.out, new Formatter() {
            @Override
            public String format(LogRecord r) {
                String thrown = r.getThrown() == null ? "" : " (" + r.getThrown() + ")";
                return "[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + formatMessage(r) + thrown + "\n";
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        root.addHandler(handler);

        Server server = new Server(new File("").getAbsoluteFile());
        server.setOutput(System.out);
        // The stand-in sends nothing off this machine: bStats is switched off unless the owner set it.
        File bStats = new File(server.getPluginsFolder(), "bStats/config.yml");
        if (!bStats.exists()) {
            bStats.getParentFile().mkdirs();
            Files.writeString(bStats.toPath(), "enabled: false\n");
        }
        Console console = new Console(server, server.enableVault().getEconomy());
        for (Plugin plugin : server.getPluginManager().loadPlugins(server.getPluginsFolder())) {
            server.getPluginManager().enablePlugin(plugin);
        }
        System.out.println("Stand-in server ready; plug-ins: " + Arrays.stream(server.getPluginManager().getPlugins())
                .map(p -> p.getName() + (p.isEnabled() ? "" : " (disabled)")).toList());

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.currentTimeMillis();
        boolean running = true;
        while (running) {
            long now = System.currentTimeMillis();
            if (now >= nextTick) {
                server.tick();
                nextTick += 50;
            } else if (now < console.waitUntil) {
                Thread.sleep(Math.min(nextTick, console.waitUntil) - now);
            } else {
                String line = lines.poll(nextTick - now, TimeUnit.MILLISECONDS);
                running = line == null || console.run(line.stripLeading());
            }
        }
        server.shutdown();
        System.exit(0);
    }

    /** Runs one console line; false once the server is to stop. */
    private boolean run(String line) {
        if (line.isBlank() || line.startsWith("#")) {
            return true;
        }
        System.out.println("> " + line);
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "stop":
                    return false;
                case "join":
                    server.addPlayer(w[1], w.length > 2 && w[2].equals("op"));
                    System.out.println(w[1] + " joined" + (w.length > 2 && w[2].equals("op") ? " as op" : ""));
                    break;
                case "quit":
                    server.removePlayer(player(w[1]).getName());
                    System.out.println(w[1] + " left");
                    break;
                case "perm":
                    player(w[1]).grant(w[2]);
                    System.out.println(w[1] + " now has " + w[2]);
                    break;
                case "money":
                    OfflinePlayer p = server.getOfflinePlayer(w[1]);
                    if (w.length > 2) {
                        economy.setBalance(p.getName(), Double.parseDouble(w[2]));
                    }
                    System.out.println(p.getName() + " has " + economy.getBalance(p));
                    break;
                case "block":
                    block(w, 1).setType(material(w[4]));
                    System.out.println("block set");
                    break;
                case "chest":
                    chest(w);
                    break;
                case "spawn":
                    world.spawn(location(w, 1), ArmorStand.class);
                    System.out.println("armour stand spawned");
                    break;
                case "holograms":
                    for (ArmorStand stand : world.getEntitiesByClass(ArmorStand.class)) {
                        Location l = stand.getLocation();
                        System.out.println(l.getX() + " " + l.getY() + " " + l.getZ() + " \""
                                + ChatColor.stripColor(String.valueOf(stand.getCustomName())) + "\" tagged="
                                + !stand.getPersistentDataContainer().isEmpty());
                    }
                    break;
                case "items":
                    for (Item item : world.getEntitiesByClass(Item.class)) {
                        System.out.println(item.getLocation().getX() + " " + item.getLocation().getY() + " "
                                + item.getLocation().getZ() + " " + ChatColor.stripColor(item.getItemStack().toString()));
                    }
                    break;
                case "chunk":
                    server.getPluginManager().callEvent(new ChunkLoadEvent(
                            world.getChunkAt(Integer.parseInt(w[1]) >> 4, Integer.parseInt(w[2]) >> 4), false));
                    System.out.println("chunk loaded");
                    break;
                case "wait":
                    waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
                    break;
                default:
                    // A real server console runs each line it reads as a command; here only a line
                    // starting with "/" goes to dispatchCommand, with the slash cut off, and other
                    // first words are this console's own verbs.
                    if (w[0].startsWith("/")) {
                        server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                    } else if (w.length < 2) {
                        throw new IllegalArgumentException("unknown verb \"" + w[0] + "\"");
                    } else {
                        playerLine(player(w[0]), w, line.substring(w[0].length()).stripLeading());
                    }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("error: too few words in \"" + line + "\"");
        } catch (NumberFormatException e) {
            System.out.println("error: bad number in \"" + line + "\"");
        } catch (IllegalArgumentException e) {
            System.out.println("error: " + e.getMessage());
        }
        return true;
    }

    private void playerLine(Player player, String[] w, String rest) {
        if (rest.startsWith("/")) {
            server.dispatchCommand(player, rest.substring(1));
            return;
        }
        switch (w[1]) {
            case "tab":
                String typed = rest.substring(3).stripLeading();
                System.out.println(server.tabComplete(player, typed.startsWith("/") ? typed.substring(1) : typed));
                break;
            case "look":
                player.lookAt(block(w, 2));
                System.out.println(player.getName() + " looks at " + w[2] + " " + w[3] + " " + w[4]);
                break;
            case "tp":
                player.teleport(location(w, 2));
                System.out.println(player.getName() + " is at " + w[2] + " " + w[3] + " " + w[4]);
                break;
            case "place":
                ItemStack hand = player.getInventory().getItemInMainHand();
                if (hand.getType().isAir()) {
                    throw new IllegalArgumentException(player.getName() + " holds nothing in the main hand");
                }
                System.out.println(server.placeBlock(player, block(w, 2)) ? hand.getType() + " placed" : "placing was cancelled");
                break;
            case "break":
                System.out.println(server.breakBlock(player, block(w, 2)) ? "block broken" : "breaking was cancelled");
                break;
            case "inv":
                print(player.getInventory());
                break;
            default:
                throw new IllegalArgumentException("unknown verb \"" + w[1] + "\"");
        }
    }

    private void chest(String[] w) {
        if (!(block(w, 1).getState() instanceof Chest chest)) {
            throw new IllegalArgumentException("no chest at " + w[1] + " " + w[2] + " " + w[3]);
        }
        if (w.length > 4) {
            chest.getInventory().addItem(new ItemStack(material(w[4]), Integer.parseInt(w[5])));
        }
        print(chest.getInventory());
    }

    private static void print(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        boolean empty = true;
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                System.out.println("slot " + slot + ": " + ChatColor.stripColor(contents[slot].toString()));
                empty = false;
            }
        }
        if (empty) {
            System.out.println("(empty)");
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no such player \"" + name + "\"");
        }
        return player;
    }

    private Block block(String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private Location location(String[] w, int from) {
        return new Location(world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown material \"" + name + "\"");
        }
    }
}
