package obs;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves an online player's current level, progress and total, read from the entity at run time.
 */
final class OnlineExpSaveTask extends BukkitRunnable
{
    private final UUID playerUuid;
    private final Player player;
    
    OnlineExpSaveTask( final UUID playerUuid , Player player) {
        this.playerUuid = playerUuid;
        this.player = player;
    }
    
    public final void run() {
        // The values are read when the task runs, not when it was scheduled, so changes in between
        // are saved too; they are read under the save's lock, so the last save holds the latest.
        synchronized (ExpStorage.class) {
            ExpStorage.saveSavedExp(playerUuid, player.getExp(), player.getLevel(), player.getTotalExperience());
        }
    }
}
