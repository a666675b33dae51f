/*
 * Exposes experience points as a Vault economy through EXPConomyAPI. Balances are read with
 * getExp; deposits and withdrawals are checked, truncated to whole points and applied by move,
 * which calls addExp and returns an EconomyResponse.
 */
package obs;

import me.prirara.expconomy.main.Core;
import me.prirara.expconomy.main.EXPConomyAPI;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

/**
 * Vault's Economy over EXPConomyAPI: a balance is a player's experience, moved in whole points.
 */
public class VaultEconomy implements Economy {

	@Override
	public boolean isEnabled() {
		return Core.vaultEnabled;
	}

	@Override
	public String getName() {
		return Core.instance.getName();
	}

	@Override
	public boolean hasAccount(final OfflinePlayer player) {
		// A player has an account once their world file exists, or while they are online.
		return player.hasPlayedBefore() || player.isOnline();
	}

	@Override
	public double getBalance(final OfflinePlayer player) {
		return EXPConomyAPI.getExp(player);
	}

	@Override
	public boolean has(final OfflinePlayer player, final double amount) {
		// A whole-point balance of 15 has 15 but not 15.5.
		return getBalance(player) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(final OfflinePlayer player, final double amount) {
		if (amount < 0) {
			return failure(player, amount, "Cannot withdraw a negative amount");
		}
		if (!has(player, amount)) {
			return failure(player, amount, "Insufficient experience");
		}
		// The check uses the exact amount but the cast truncates, so withdrawing 2.9 from a
		// balance of 3 moves only 2 points.
		return move(player, -(int) amount);
	}

	@Override
	public EconomyResponse depositPlayer(final OfflinePlayer player, final double amount) {
		// Depositing 5.7 adds 5 points.
		return amount < 0 ? failure(player, amount, "Cannot deposit a negative amount") : move(player, (int) amount);
	}

	// The new balance is worked out here: an offline player's file is written after this returns.
	private EconomyResponse move(final OfflinePlayer player, final int points) {
		final int balance = EXPConomyAPI.getExp(player) + points;
		EXPConomyAPI.addExp(player, points);
		// Reports the points actually moved, 5 for a 5.7 deposit, not the amount asked for.
		return new EconomyResponse(Math.abs(points), balance, ResponseType.SUCCESS, null);
	}

	private EconomyResponse failure(final OfflinePlayer player, final double amount, final String reason) {
		return new EconomyResponse(amount, getBalance(player), ResponseType.FAILURE, reason);
	}
}
