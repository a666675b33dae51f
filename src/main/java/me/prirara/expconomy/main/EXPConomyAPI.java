/*
 * Reads and writes a player's total experience, live for online players and from saved data
 * otherwise.
 */
package me.prirara.expconomy.main;

import obs.ExpStorage;

import org.bukkit.OfflinePlayer;

public class EXPConomyAPI {

	public static int getExp(OfflinePlayer op) {
		return op.isOnline()?ExpStorage.getTotalExp(op.getPlayer()):ExpStorage.loadSavedExp(op.getUniqueId());
	}
	public static void setExp(OfflinePlayer op, int i) {
		ExpStorage.setPlayerExp(op.getUniqueId(),i<0?0:i);
	}

	public static int addExp(OfflinePlayer op, int i) {
		int ix = getExp(op);
		ix+=i;
		ix = ix<0?0:ix;
		setExp(op, ix);
		// Returns the delta i, not the new balance, which is clamped at zero.
		return i;
	}

}
