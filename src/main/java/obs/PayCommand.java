/*
 * Handles the pay command, where a player sender names a target and an amount. After checks for an
 * unknown target, self-payment, a positive amount and a sufficient balance, the amount is debited
 * from the sender and credited to the target. Both are then messaged. Console senders get a
 * player-only message.
 */
package obs;

import me.prirara.expconomy.main.EXPConomyAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PayCommand implements CommandExecutor {

	@Override
	public final boolean onCommand(final CommandSender cs, final Command command, final String label, final String[] args) {
		if ( args.length == 2 ) {
            if ( cs instanceof Player ) {
                final Player pl = (Player)cs;
                final OfflinePlayer op = Bukkit.getOfflinePlayer( args[ 0 ].trim() );
                if ( op == null ) {
                    return false;
                }
                try {
                    // A non-numeric amount returns false, so Bukkit shows the usage.
                    final Integer finalAmount = Integer.parseInt(args[1].trim());
                    if (!op.hasPlayedBefore() && !op.isOnline()) {
                        Messages.send( pl , "error.player.unknown" );
                    }
                    else if (pl.getUniqueId().equals(op.getUniqueId())) {
                        Messages.send(pl, "warning.exp.pay");
                    }
                    else {
                        final OfflinePlayer plo = pl.getServer().getOfflinePlayer( pl.getUniqueId() );
                        // Read through the online path, so this is the sender's live total.
                        final int from = EXPConomyAPI.getExp(plo);
                        if (from >= 0 && finalAmount.intValue() > 0) {
                            // With 30 held and 50 requested, the transfer stops here without
                            // changing either balance.
                            if (from < finalAmount.intValue()) {
                                Messages.send( pl, "error.exp.insufficient" );
                                return true;
                            }
                            // The sender is debited before the target is credited; addExp returns
                            // the delta it was given, here the negated amount.
                            if (EXPConomyAPI.addExp(plo, -finalAmount.intValue()) < 0) {
                                if (EXPConomyAPI.addExp(op, finalAmount.intValue()) != 0) {
                                    Messages.sendFormatted( pl, "message.exp.pay", new Object[] { finalAmount , op.getName() } );
                                    if ( op.isOnline() ) {
                                        final Player playerOnline = op.getPlayer();
                                        Messages.sendFormatted( playerOnline, "message.exp.receive", new Object[] { finalAmount, plo.getName() } );
                                    }
                                    return true;
                                }
                                // Refund the sender when the receiver could not be credited
                                EXPConomyAPI.addExp(plo, finalAmount);
                            }
                        }
                        // Reached when the amount is zero or negative, or when the sender's
                        // balance reads negative.
                        Messages.send( pl, "warning.exp.transfer" );
                    }
                    return true;
                }
                catch ( NumberFormatException ex ) {
                    return false;
                }
            }
            // Reached when a non-player sender gives two arguments.
            Messages.send( cs, "console.command.player_only" );
            return true;
        }
        return false;
	}

}
