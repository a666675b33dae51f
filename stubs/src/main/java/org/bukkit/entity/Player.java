// Stand-in for the Bukkit server's API: an online player, who holds experience and runs commands.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private float exp;
    private int level;
    private int totalExperience;

    public Player(Server server, UUID uuid, String name) {
        super(server, uuid, name);
    }

    public Server getServer() {
        return server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + message);
    }

    /** A player holds no permission and is not op. */
    @Override
    public boolean hasPermission(String permission) {
        // Unlike Bukkit, which checks the player's permissions, this always denies.
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    /** The share of the current level's bar, 0 to 1. */
    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    /** Adds to the total and fills the bar, level by level. */
    public void giveExp(int amount) {
        totalExperience += amount;
        float points = exp * cost(level) + amount;
        while (points >= cost(level)) {
            points -= cost(level);
            level++;
        }
        exp = points / cost(level);
    }

    private static int cost(int level) {
        return level < 16 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }
}
