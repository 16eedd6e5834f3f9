// Stand-in for the Bukkit API (stubs/, not the real server): loads, enables and disables plug-ins, and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Loads a plug-in from a jar or from a classes folder, either holding its plugin.yml. */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(file.getName() + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        if (plugins.containsKey(description.getName())) {
            throw new IllegalArgumentException("Ambiguous plugin name '" + description.getName() + "': already loaded");
        }
        Object plugin = Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        return addPlugin((JavaPlugin) plugin, description, loader);
    }

    /** Loads every jar in the folder; one that is no plug-in, or a second copy of one, is reported and skipped. */
    public Plugin[] loadPlugins(File directory) {
        List<Plugin> loaded = new ArrayList<>();
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".jar"));
        if (files == null) {
            return new Plugin[0];
        }
        // Plug-ins load in file-name order here; Bukkit orders them by depend, softdepend and
        // loadbefore, which this stub does not read.
        Arrays.sort(files);
        for (File file : files) {
            try {
                loaded.add(loadPlugin(file));
            } catch (Exception e) {
                server.getLogger().severe("Could not load '" + file.getPath() + "': " + e);
            }
        }
        return loaded.toArray(new Plugin[0]);
    }

    /** Stand-in: takes a plug-in the server provides itself, such as the Vault stand-in. */
    public Plugin addPlugin(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
        plugin.init(server, description, new File(server.getPluginsFolder(), description.getName()), loader);
        description.getCommandUsages().forEach((name, usage) -> server.addCommand(new PluginCommand(name, usage, plugin)));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin() == plugin);
        server.getServicesManager().unregisterAll(plugin);
    }

    public void disablePlugins() {
        List<Plugin> all = new ArrayList<>(plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            disablePlugin(all.get(i));
        }
    }

    /**
     * Bukkit throws IllegalPluginAccessException when the plug-in is not enabled and needs each
     * event class to have a handler list; this stub checks neither.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also takes non-public @EventHandler methods
        // declared in the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    /** Calls each listener method that takes this event, in priority order. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)
                    || h.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + h.plugin().getName(), cause);
            }
        }
    }

    /** Stand-in: a permission's default from the plugin.yml that declares it, or null. */
    public String getPermissionDefault(String permission) {
        for (Plugin plugin : plugins.values()) {
            String def = plugin.getDescription().getPermissionDefaults().get(permission);
            if (def != null) {
                return def;
            }
        }
        return null;
    }
}
