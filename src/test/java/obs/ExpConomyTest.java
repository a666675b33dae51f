/*
 * Runs the plugin end to end: each test starts a server in the working folder, feeds it console
 * lines and checks the printed output, player state and files on disk. cleanFolder wipes the world
 * and plugins folders first, so every test starts with no player files; start must run before run,
 * which uses the server it sets.
 */
package obs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.prirara.expconomy.main.Core;
import me.prirara.expconomy.main.EXPConomyAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plugin through the stand-in server, in surefire's working directory target/server.
 */
class ExpConomyTest {
	/**
	 * Collects what the server prints; run resets it so each call returns only the output of its
	 * own lines.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void cleanFolder() throws IOException {
		for (String folder : new String[] { "world", "plugins" }) {
			if (new File(folder).exists()) {
				// Reverse order deletes children before their directories, since File.delete fails
				// on a directory that is not empty.
				Files.walk(new File(folder).toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// Sets the world to the folder named world, which has just been emptied.
		Files.writeString(new File("server.properties").toPath(), "level-name=world\n");
	}

	private void start(final boolean vault, final String... lines) throws Exception {
		server = new Server(new File("."), new PrintStream(printed, true));
		if (vault) {
			// Vault is loaded from wherever the Economy class lives, before the plugin.
			server.getPluginManager().load(Economy.class.getProtectionDomain().getCodeSource().getLocation());
		}
		server.getPluginManager().load(Core.class.getProtectionDomain().getCodeSource().getLocation());
		server.enable();
		run(lines);
	}

	private String run(final String... lines) {
		printed.reset();
		for (final String line : lines) {
			// Server.line waits for the tasks each line starts, so the returned text is complete.
			server.line(line);
		}
		return printed.toString();
	}

	private static Player player(final String name) {
		// The cast holds only while the name is online; otherwise getOfflinePlayer returns a plain
		// OfflinePlayer and this throws ClassCastException.
		return (Player) Bukkit.getOfflinePlayer(name);
	}

	private static File file(final String name) {
		return Bukkit.getServer().playerFile(Bukkit.getOfflinePlayer(name).getUniqueId());
	}

	@Test
	void enableCopiesLocaleOnceAndRegistersEconomyOnlyWithVault() throws Exception {
		start(false);
		final File locale = new File("plugins/EXPConomy/locale.yml");
		assertTrue(locale.exists());
		assertNull(server.getServicesManager().load(Economy.class));
		// The edited locale must survive the second start; if enable copied it again, the next
		// assertion would see the default text.
		Files.writeString(locale.toPath(), "message-exp-balance: \"edited {0}\"\n");
		server.stop();
		start(true, "join Alice");
		assertEquals("[Alice] edited 0\n", run("Alice: bal"));
		assertTrue(server.getServicesManager().load(Economy.class) instanceof VaultEconomy);
		server.stop();
		assertNull(server.getServicesManager().load(Economy.class));
	}

	@Test
	void ecoAddGiveRemoveAndSet() throws Exception {
		start(false, "join Alice", "join Bob", "quit Bob");
		assertEquals("Added 10 experience to Alice.\n[Alice] 10 experience was added to you.\n", run("eco add Alice 10"));
		assertEquals(1, player("Alice").getLevel());
		// 10 points is level 1 with 3 of the 9 points toward level 2, so level 1 takes 7.
		assertEquals(3 / 9f, player("Alice").getExp(), 1e-6);
		// Bob is offline, so the 7 points go to his file; 7 is exactly level 1.
		run("exp give Bob 7");
		assertEquals("Bob has 7 experience (level 1).\n", run("bal Bob"));
		assertEquals("Removed 4 experience from Alice.\n[Alice] 4 experience was removed from you.\n", run("eco remove Alice 4"));
		// 10 - 4 = 6 is below the 7 needed for level 1.
		assertEquals("Alice has 6 experience (level 0).\n", run("bal Alice"));
		run("eco remove Alice 100");
		// Removing more than is held stops at 0.
		assertEquals(0, EXPConomyAPI.getExp(player("Alice")));
		assertEquals("Set the experience of Alice to 352.\n[Alice] Your experience was set to 352.\n", run("eco set Alice 352"));
		assertEquals(16, player("Alice").getLevel());
		assertEquals("[Alice] You have 352 experience (level 16).\n", run("Alice: bal"));
		run("eco set Bob 1507");
		// The balance is printed with a grouping separator.
		assertEquals("Bob has 1,507 experience (level 31).\n", run("bal Bob"));
	}

	@Test
	void ecoHelpAndReload() throws Exception {
		start(false);
		assertEquals(6, run("eco help").lines().count());
		assertEquals(run("eco help"), run("eco nonsense"));
		Files.writeString(new File("plugins/EXPConomy/locale.yml").toPath(), "message-help-bal: \"edited\"\n");
		assertEquals("XPConomy reloaded...\n", run("eco reload"));
		// reload re-reads locale.yml, so the edited help line shows without a restart.
		assertTrue(run("eco help").contains("\nedited\n"));
	}

	@Test
	void payMovesExperience() throws Exception {
		start(false, "join Alice", "join Bob", "eco add Alice 10");
		assertEquals("[Alice] You paid 4 experience to Bob.\n[Bob] You received 4 experience from Alice.\n", run("Alice: pay Bob 4"));
		assertEquals(6, EXPConomyAPI.getExp(player("Alice")));
		assertEquals(4, EXPConomyAPI.getExp(player("Bob")));
		assertEquals("[Alice] You cannot pay yourself.\n", run("Alice: pay Alice 1"));
		// Alice holds 6 after paying 4, so 7 is refused; the last check shows no refused payment
		// took anything.
		assertEquals("[Alice] You do not have enough experience.\n", run("Alice: pay Bob 7"));
		assertEquals("[Alice] The amount to pay must be above 0.\n", run("Alice: pay Bob 0"));
		assertEquals(6, EXPConomyAPI.getExp(player("Alice")));
	}

	@Test
	void apiReadsAndWritesOnlineAndOfflinePlayers() throws Exception {
		start(false, "join Alice", "join Bob", "quit Bob");
		final OfflinePlayer bob = Bukkit.getOfflinePlayer("Bob");
		for (final OfflinePlayer op : new OfflinePlayer[] { player("Alice"), bob }) {
			EXPConomyAPI.setExp(op, 20);
			// Lets any write the API started on another thread finish before the next read.
			server.awaitTasks();
			// addExp returns the amount it was given, although the balance floors at 0 rather than
			// reaching -5.
			assertEquals(-25, EXPConomyAPI.addExp(op, -25));
			server.awaitTasks();
			assertEquals(0, EXPConomyAPI.getExp(op));
			// All sixteen separate additions must count; 16 = 7 + 9 is exactly level 2.
			for (int i = 0; i < 16; i++) {
				EXPConomyAPI.addExp(op, 1);
			}
			server.awaitTasks();
			assertEquals(16, EXPConomyAPI.getExp(op));
		}
		assertEquals(2, player("Alice").getLevel());
		run("quit Alice");
		// After the quit, bal goes through the offline handle and still finds 16.
		assertEquals("Alice has 16 experience (level 2).\n", run("bal Alice"));
	}

	@Test
	void vaultEconomyMovesWholePoints() throws Exception {
		start(true, "join Alice", "join Bob", "quit Bob", "eco add Bob 10");
		final Economy economy = server.getServicesManager().load(Economy.class);
		final OfflinePlayer bob = Bukkit.getOfflinePlayer("Bob");
		// Nobody has no file and is not online.
		assertTrue(economy.isEnabled() && economy.hasAccount(bob) && !economy.hasAccount(Bukkit.getOfflinePlayer("Nobody")));
		// 5.7 is truncated to 5, so Bob's 10 becomes 15.
		assertEquals(15, economy.depositPlayer(bob, 5.7).balance);
		server.awaitTasks();
		assertEquals(15, economy.getBalance(bob));
		assertTrue(economy.has(bob, 15) && !economy.has(bob, 15.5));
		// Alice holds 0, so even 1 fails.
		assertFalse(economy.withdrawPlayer(player("Alice"), 1).transactionSuccess());
		assertFalse(economy.withdrawPlayer(bob, -1).transactionSuccess());
		assertFalse(economy.depositPlayer(bob, -1).transactionSuccess());
		assertTrue(economy.withdrawPlayer(bob, 15).transactionSuccess());
		server.awaitTasks();
		assertEquals("Bob has 0 experience (level 0).\n", run("bal Bob"));
	}

	@Test
	void commandsRefuseBadInput() throws Exception {
		start(false, "join Alice", "join Bob");
		// Nobody has no player file, so each command treats them as never having played.
		assertEquals("That player has never played here.\n", run("eco add Nobody 5"));
		assertEquals("That player has never played here.\n", run("bal Nobody"));
		assertEquals("[Alice] That player has never played here.\n", run("Alice: pay Nobody 5"));
		assertEquals("Invalid amount\n/eco add|give|remove|set <player> <amount>, or /eco help|reload\n", run("eco add Alice x"));
		assertEquals("[Alice] /pay <player> <amount>\n", run("Alice: pay Bob x"));
		assertEquals("The amount to add must be above 0.\n", run("eco add Alice 0"));
		assertEquals("The amount to remove must be above 0.\n", run("eco remove Alice -1"));
		assertEquals("The amount to set must be 0 or more.\n", run("eco set Alice -1"));
		// Alice is not op, so admin commands and another player's balance are refused.
		assertEquals("[Alice] No Permission...\n[Alice] No Permission...\n[Alice] No Permission...\n",
				run("Alice: eco add Bob 1", "Alice: bal Bob", "Alice: eco reload"));
		assertEquals("Only a player can use this command.\nOnly a player can use this command.\n", run("pay Alice 1", "bal"));
		// The sum stays 0, so none of the refused commands moved any experience.
		assertEquals(0, EXPConomyAPI.getExp(player("Alice")) + EXPConomyAPI.getExp(player("Bob")));
	}

	@Test
	void emptyPlayerFileReadsAsZeroAndStaysEmpty() throws Exception {
		start(false);
		file("Carol").getParentFile().mkdirs();
		file("Carol").createNewFile();
		assertEquals("Carol has 0 experience (level 0).\n", run("bal Carol"));
		run("eco add Carol 5");
		// The add leaves the file at zero bytes, without even a gzip header.
		assertEquals(0, file("Carol").length());
	}

	@Test
	void savingKeepsEveryOtherTag() throws Exception {
		start(false);
		file("Dave").getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file("Dave"))))) {
			out.write(richFile(35, false));
		}
		assertEquals("Dave has 35 experience (level 3).\n", run("bal Dave"));
		run("eco add Dave 5");
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(file("Dave")))) {
			// Comparing the decompressed bytes checks that every other tag keeps its type, name,
			// value and position.
			assertArrayEquals(richFile(40, true), in.readAllBytes());
		}
	}

	/** A player file written by hand: other tags around XpTotal, then XpLevel 4 and XpP 0 once saved. */
	private static byte[] richFile(final int total, final boolean saved) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// An unnamed root compound, closed by the end byte written last.
		out.writeByte(10); out.writeUTF("");
		out.writeByte(8); out.writeUTF("Name"); out.writeUTF("Dave");
		// A list of 2 compounds: the first holds Slot = 3 and ends with its end byte, the second
		// is empty and is only the end byte on the next line.
		out.writeByte(9); out.writeUTF("Inventory"); out.writeByte(10); out.writeInt(2);
		out.writeByte(1); out.writeUTF("Slot"); out.writeByte(3); out.writeByte(0);
		out.writeByte(0);
		// XpTotal is the only existing tag the add should change, and it keeps its place.
		out.writeByte(3); out.writeUTF("XpTotal"); out.writeInt(total);
		out.writeByte(7); out.writeUTF("Bytes"); out.writeInt(2); out.write(new byte[] { 1, 2 });
		out.writeByte(4); out.writeUTF("Seed"); out.writeLong(-5L);
		out.writeByte(6); out.writeUTF("Health"); out.writeDouble(19.5);
		out.writeByte(12); out.writeUTF("Longs"); out.writeInt(1); out.writeLong(7L);
		out.writeByte(11); out.writeUTF("Ints"); out.writeInt(1); out.writeInt(9);
		out.writeByte(2); out.writeUTF("Air"); out.writeShort(300);
		out.writeByte(5); out.writeUTF("Float"); out.writeFloat(0.5f);
		if (saved) {
			// 35 + 5 = 40 is 7 + 9 + 11 + 13, exactly level 4 with no progress; these new tags
			// come after the old ones because NbtCompound appends a name it does not yet hold.
			out.writeByte(3); out.writeUTF("XpLevel"); out.writeInt(4);
			out.writeByte(5); out.writeUTF("XpP"); out.writeFloat(0f);
		}
		out.writeByte(0);
		return bytes.toByteArray();
	}
}
