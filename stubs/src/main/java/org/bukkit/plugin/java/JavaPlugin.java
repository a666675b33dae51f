// Stand-in for the Bukkit server's API: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private URLClassLoader loader;
    private String name;
    private File dataFolder;
    private final Map<String, Command> commands = new HashMap<>();

    /** Called by the loader with the plugin's own class loader and its plugin.yml. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, URLClassLoader loader, Map<String, Object> description) {
        this.server = server;
        this.loader = loader;
        this.name = (String) description.get("name");
        this.dataFolder = new File(server.getFolder(), "plugins" + File.separator + name);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((label, options) -> commands.put(label,
                    new Command(options == null ? "/<command>" : String.valueOf(options.getOrDefault("usage", "/<command>")))));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    /** The command that plugin.yml declares under this name, or null. */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Unlike Bukkit's, this logger does not prefix messages with the plugin's name.
        return Logger.getLogger(name);
    }

    /** A resource of the plugin's own jar or folder, never of a parent loader; null when it has none. */
    public InputStream getResource(String path) {
        URL url = loader.findResource(path);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the resource into the data folder, leaving a file already there unless replace is set. */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) {
            // Unlike Bukkit, which logs a warning here, this returns silently.
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plugin has no resource " + path);
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Unlike Bukkit, which logs the failure, this throws.
            throw new UncheckedIOException(e);
        }
    }
}
