// Stand-in for the Bukkit server: loads the plugins in plugins/, keeps the world named in server.properties
// and its players, and runs console lines. The start: java -jar server.jar in the server's folder.
package org.bukkit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final List<Thread> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();

    /** The console has every permission and is op; what it is sent is printed as it is. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /** A server on the folder, printing to out; its world is the folder's level-name, "world" by default. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "server.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            // no server.properties: the default world
        }
        world = new World(new File(folder, properties.getProperty("level-name", "world")));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.getPluginManager().load(jar.toURI().toURL());
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.line(line);
        }
        server.stop();
    }

    /** Enables every loaded plugin, once all are loaded. */
    public void enable() {
        pluginManager.getPlugins().forEach(JavaPlugin::onEnable);
    }

    /** Disables the plugins and waits for their tasks. */
    public void stop() {
        pluginManager.getPlugins().forEach(JavaPlugin::onDisable);
        awaitTasks();
    }

    /**
     * Runs a console line: "join name", "quit name", "name: command args" for an online player, else a
     * console command. Waits for the tasks that it started.
     */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].isEmpty()) {
                return;
            } else if (words[0].equals("join") && words.length == 2) {
                join(words[1]);
            } else if (words[0].equals("quit") && words.length == 2) {
                // Quitting writes nothing, unlike Bukkit, which saves the player's file on quit.
                online.remove(players.get(words[1]));
            } else if (words[0].endsWith(":") && words.length > 1) {
                Player player = players.get(words[0].substring(0, words[0].length() - 1));
                if (player == null || !online.contains(player)) {
                    print(words[0] + " is not online");
                } else {
                    dispatch(player, Arrays.copyOfRange(words, 1, words.length));
                }
            } else {
                dispatch(console, words);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        // Each line waits for the async tasks it started, which a real server does not do.
        awaitTasks();
    }

    private void dispatch(CommandSender sender, String[] words) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Command command = plugin.getCommand(words[0]);
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /** A player starts at 0 in a run and keeps its experience; without a file, the smallest valid one is written. */
    private void join(String name) {
        Player player = players.computeIfAbsent(name, key -> new Player(this, uuid(key), key));
        online.add(player);
        File file = playerFile(player.getUniqueId());
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
                data.writeByte(10); // an unnamed compound with no entries
                data.writeUTF("");
                data.writeByte(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The UUID that an offline-mode server gives the name. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void print(String message) {
        out.println(message);
    }

    public File getFolder() {
        return folder;
    }

    public File playerFile(UUID uuid) {
        return new File(world.getWorldFolder(), "playerdata" + File.separator + uuid + ".dat");
    }

    /** Runs the task on a thread of its own. */
    public synchronized void runAsync(Runnable task) {
        Thread thread = new Thread(task);
        tasks.add(thread);
        thread.start();
    }

    /** Waits for every task started so far. */
    public void awaitTasks() {
        for (Thread thread = next(); thread != null; thread = next()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private synchronized Thread next() {
        return tasks.isEmpty() ? null : tasks.remove(0);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public World getWorld(String name) {
        return world.getWorldFolder().getName().equals(name) ? world : null;
    }

    public Player getPlayer(UUID uuid) {
        return online.stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /** The online player itself while online, else an offline handle. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name);
        return player != null && online.contains(player) ? player : new OfflinePlayer(this, uuid(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        String name = players.values().stream().filter(known -> known.getUniqueId().equals(uuid)).map(OfflinePlayer::getName)
                .findFirst().orElse(null);
        return player != null ? player : new OfflinePlayer(this, uuid, name);
    }
}
