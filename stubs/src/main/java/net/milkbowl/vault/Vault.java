// Stand-in for the Vault plugin: it does nothing but be there, so that other plugins find it by name.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
