// Stand-in for the Bukkit server's API: a player by name and UUID, whether online or not.
package org.bukkit;

import java.io.File;
import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    protected final Server server;
    private final UUID uuid;
    private final String name;

    public OfflinePlayer(Server server, UUID uuid, String name) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return server.getPlayer(uuid);
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }

    /** A player has played before when the world holds a file of theirs. */
    public boolean hasPlayedBefore() {
        return server.playerFile(uuid).exists();
    }
}
