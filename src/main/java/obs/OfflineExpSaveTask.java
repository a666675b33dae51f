package obs;

import java.util.UUID;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves a computed level, progress and total for a player who is not online.
 */
final class OfflineExpSaveTask extends BukkitRunnable
{
    private final UUID playerUuid;
    private final float progress;
    private final int level;
    private final int totalExp;
    
    OfflineExpSaveTask( final UUID playerUuid, final float progress, final int level, final int totalExp ) {
        this.playerUuid = playerUuid;
        this.progress = progress;
        this.level = level;
        this.totalExp = totalExp;
    }
    
    public final void run() {
        ExpStorage.saveSavedExp(playerUuid, progress, level, totalExp);
    }
}
