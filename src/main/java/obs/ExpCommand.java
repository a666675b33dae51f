/*
 * Handles the eco and exp commands. Three arguments give an action (add or give, remove, set), a
 * player and an amount, while one argument is help or reload, and anything else prints help. Each
 * action checks its own permission, rejects players who have never joined and are offline, and
 * checks the amount's sign. It then changes the balance through EXPConomyAPI and tells the sender
 * and, if online, the target.
 */
package obs;

import me.prirara.expconomy.main.Core;
import me.prirara.expconomy.main.EXPConomyAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class ExpCommand implements CommandExecutor 
{
    public final boolean onCommand( final CommandSender cs , final Command command , final String label , final String[] args ) {
        if ( args.length == 3 ) {
            final OfflinePlayer op = Bukkit.getOfflinePlayer( args[ 1 ] );
            if ( op == null ) {
                return false;
            }
            int amount = 0;
            try {
                amount = Integer.parseInt( args[ 2 ].trim() );
            }
            catch ( NumberFormatException ex ) {
                // The amount is parsed before any permission check, so a bad number gets this
                // reply even from a sender without permission; returning false also makes Bukkit
                // show the usage.
                cs.sendMessage("Invalid amount");
                return false;
            }
            if ( args[ 0 ].equalsIgnoreCase( "add" ) || args[ 0 ].equalsIgnoreCase( "give" ) ) 
            {
                if ( !cs.hasPermission( "exp.add" ) ) {
                    cs.sendMessage( "No Permission..." );
                    return true;
                }
                
                // Only a positive amount is added; zero or a negative amount gets the add warning
                // instead.
                if ( !op.hasPlayedBefore() && !op.isOnline() ) {
                    Messages.send( cs, "error.player.unknown" );
                }
                else if ( amount > 0 ) {
                    EXPConomyAPI.addExp(op, amount);
                    Messages.sendFormatted( cs, "message.exp.add", new Object[] { amount, op.getName() } );
                    if ( op.isOnline() ) {
                        Messages.sendFormatted( op.getPlayer(), "warning.exp.was_added", new Object[] { amount } );
                    }
                }
                else {
                    Messages.send( cs, "warning.exp.add" );
                }
                return true;
            }
            else if ( args[ 0 ].equalsIgnoreCase( "remove" ) ) {
            	if ( !cs.hasPermission( "exp.remove" ) ) {
                    cs.sendMessage( "No Permission..." );
                    return true;
                }
                // For remove, addExp returns the delta it was given, so amount 5 returns -5 and
                // the success branch runs, while amount 0 returns 0 and gets the warning. The
                // balance clamps at zero, so removing 50 from 30 leaves 0 yet reports 50.
                if ( !op.hasPlayedBefore() && !op.isOnline() ) {
                    Messages.send( cs , "error.player.unknown" );
                }
                else if ( amount >= 0 && EXPConomyAPI.addExp(op, -amount) < 0 ) {
                    Messages.sendFormatted( cs, "message.exp.remove", new Object[] { amount , op.getName() } );
                    if ( op.isOnline() ) {
                        Messages.sendFormatted( op.getPlayer() , "warning.exp.was_removed", new Object[] { amount } );
                    }
                }
                else {
                    Messages.send( cs, "warning.exp.remove" );
                }
                return true;
            }
            else if ( args[ 0 ].equalsIgnoreCase( "set" ) ) {
            	if ( !cs.hasPermission( "exp.set" ) ) {
                    cs.sendMessage( "No Permission..." );
                    return true;
                }
                // Unlike add, set accepts zero, which empties the balance.
                if ( !op.hasPlayedBefore() && !op.isOnline() ) {
                    Messages.send( cs, "error.player.unknown" );
                }
                else if ( amount >= 0 ) {
                    EXPConomyAPI.setExp(op, amount);
                    // Here the arguments are name then amount, the reverse of add and remove, and
                    // the locale string's placeholders must follow this order.
                    Messages.sendFormatted( cs, "message.exp.set", new Object[] { op.getName() , amount } );
                    if ( op.isOnline() ) {
                        Messages.sendFormatted( op.getPlayer(), "warning.exp.was_set", new Object[] { amount } );
                    }
                }
                else {
                    Messages.send( cs, "warning.exp.set" );
                }
                return true;
            }
        }
        if ( args.length == 1 ) {
            if (args[0].equalsIgnoreCase("help")) {
                sendHelp(cs);
                return true;
            }
            if (args[0].equalsIgnoreCase("reload")) {
            	// Server operators may reload even without exp.reload, unlike the other actions.
            	if ( !cs.hasPermission("exp.reload") && !cs.isOp()) {
                    cs.sendMessage( "No Permission..." );
                    return true;
                }
            	// Re-reads locale.yml into the message map; the world name read at enable is not
            	// refreshed.
            	Core.instance.loadLocale();
            	cs.sendMessage( "XPConomy reloaded..." );
            	return true;
			}
        }
        // An unknown three-argument action and every other argument count land here and return
        // true, so Bukkit's usage text is not shown.
        sendHelp(cs);
        return true;
    }
    
    private static void sendHelp(CommandSender cs) {
        Messages.send( cs, "message.help.eco_add" );
        Messages.send( cs, "message.help.eco_remove" );
        Messages.send( cs, "message.help.eco_set" );
        Messages.send( cs, "message.help.pay" );
        Messages.send( cs, "message.help.bal" );
        Messages.send( cs, "message.help.bal_balance" );
	}

}
