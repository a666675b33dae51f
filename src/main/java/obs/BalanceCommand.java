/*
 * Handles the bal command. With no argument it shows the sender's own experience and level; with
 * one argument it shows a named player's, if the sender has exp.balance.other.
 */
package obs;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BalanceCommand implements CommandExecutor {

	@Override
	public final boolean onCommand(final CommandSender cs, final Command command, final String label, final String[] args) {
		if ( args.length == 0 ) {
            if ( !( cs instanceof Player ) ) {
                Messages.send( cs, "console.command.player_only" );
                return true;
            }
            final Player player = (Player)cs;
            // Passed as an OfflinePlayer so the lookup takes the live-experience path for an
            // online player.
            final OfflinePlayer op = player.getServer().getOfflinePlayer( player.getUniqueId() );
            ExpStorage.showBalance( player, op );
            return true;
        }
		else if ( args.length == 1 ) {
			if (cs.hasPermission("exp.balance.other")) {
				ExpStorage.showBalanceOther(cs, Bukkit.getOfflinePlayer(args[0]));
			} else {
				cs.sendMessage("No Permission...");
			}
			return true;
		}
		// Two or more arguments return false, so Bukkit prints the command's usage.
		return false;
	}

}
