// Stand-in for the Bukkit server's API: the rank of a registered service; a higher one wins.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
