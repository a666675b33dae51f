// Stand-in for the Bukkit server's API: a task that the server runs for a plugin.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskAsynchronously(Plugin plugin) {
        // Unlike Bukkit, which ties the task to the plugin, this ignores it.
        Bukkit.getServer().runAsync(this);
    }
}
