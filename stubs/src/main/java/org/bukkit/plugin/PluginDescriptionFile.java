// Stand-in for the Bukkit API (stubs/, not the real server): what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, String> commandUsages = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        name = pluginName;
        version = pluginVersion;
        main = mainClass;
    }

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        if (yaml == null || yaml.get("name") == null || yaml.get("version") == null || yaml.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs name, version and main");
        }
        // Any name is taken as written; Bukkit rejects characters other than letters, digits,
        // spaces, underscores, periods and hyphens, and turns spaces into underscores.
        name = yaml.get("name").toString();
        version = yaml.get("version").toString();
        main = yaml.get("main").toString();
        if (yaml.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((command, options) -> commandUsages.put(command.toString(),
                    options instanceof Map<?, ?> o && o.get("usage") != null ? o.get("usage").toString() : "/" + command));
        }
        if (yaml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((permission, options) -> {
                if (options instanceof Map<?, ?> o && o.get("default") != null) {
                    permissionDefaults.put(permission.toString(), o.get("default").toString());
                }
            });
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Stand-in: each command's name with its usage text. */
    public Map<String, String> getCommandUsages() {
        return commandUsages;
    }

    /** Stand-in: each permission's default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() {
        return permissionDefaults;
    }
}
