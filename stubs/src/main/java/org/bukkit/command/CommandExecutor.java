// Stand-in for the Bukkit server's API: what a plugin sets to run one of its commands.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
