// Stand-in for the Bukkit server's API: loads the plugins, each from its own jar or folder, and finds them by name.
package org.bukkit.plugin;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads the plugin at the URL, a jar or a folder of classes, in a class loader of its own; its plugin.yml
     * is read from there alone. Without a plugin.yml nothing is loaded and null is answered.
     */
    public JavaPlugin load(URL url) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { url }, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            // Unlike Bukkit, which throws for a plugin without plugin.yml.
            return null;
        }
        Map<String, Object> values;
        try (InputStream in = description.openStream()) {
            values = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) values.get("main")).getConstructor().newInstance();
        plugin.init(server, loader, values);
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }
}
