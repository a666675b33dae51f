/*
 * Converts between a player's total experience and the game's level-plus-progress form, and keeps
 * it either on the live player or in the world's playerdata NBT file. Each level's cost follows
 * three tiers: 2L+7 up to level 15, 5L-38 for 16 to 30, and 9L-158 above. setPlayerExp writes,
 * while getTotalExp and loadSavedExp read. saveSavedExp rewrites the file under the class lock
 * that OnlineExpSaveTask also takes.
 */
package obs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import me.prirara.expconomy.main.Core;
import me.prirara.expconomy.main.EXPConomyAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExpStorage {
	// Converts a total experience amount into the level it reaches
	private static int levelForXp(int xp)
	{
	  // Subtracts each level's cost in turn and returns the first level it can't afford. For 20,
	  // level 0 costs 7 leaving 13, level 1 costs 9 leaving 4, and level 2 costs 11, so it returns
	  // 2.
	  int remaining = xp;
	  int level;
	  for (level = 0; level < 16; level++) {
	    int needed = 2 * level + 7;
	    if (remaining - needed < 0) {
	      return level;
	    }
	    remaining -= needed;
	  }
	  for (; level < 31; level++) {
	    int needed = 5 * level - 38;
	    if (remaining - needed < 0) {
	      return level;
	    }
	    remaining -= needed;
	  }
	  while (remaining > 0) {
	    int needed = level * 9 - 158;
	    if (remaining - needed < 0) {
	      return level;
	    }
	    remaining -= needed;
	    level++;
	  }
	  return level;
	}
	public static void setPlayerExp(UUID playerUuid, int experience) {
		Player player = Bukkit.getPlayer(playerUuid);
		if(player != null && player.isOnline()) {
	        if (experience < 0) {
	            throw new IllegalArgumentException("Experience is negative!");
	        }
	        // The player is zeroed and refilled one level at a time because giveExp advances the
	        // level, which the next xpNeededForCurrentLevel call reads; for 20 it gives 7, then 9,
	        // then the remaining 4 toward level 2.
	        player.setExp(0.0F);
	        player.setLevel(0);
	        player.setTotalExperience(0);

	        int amount = experience;

	        while (amount > 0) {
	            int expToLevel = xpNeededForCurrentLevel(player);
	            amount -= expToLevel;
	            if (amount >= 0) {
	                player.giveExp(expToLevel);
	            } else {
	                amount += expToLevel;
	                player.giveExp(amount);
	                amount = 0;
	            }
	        }
	        // The file save runs asynchronously, so this method returns before the file is
	        // written.
	        new OnlineExpSaveTask(playerUuid, player).runTaskAsynchronously(Core.instance);
		} else {
			int amount = experience;
			int level = 0;
			float xpProgress = 0;
			while (amount > 0) {
	            int expToLevel = xpNeededForLevel(level);
	            amount -= expToLevel;
	            if (amount >= 0) {
	                level++;
	            } else {
	                // Progress is the leftover divided by that level's cost: for 20, level 2 with
	                // 4 of 11, about 0.364.
	                xpProgress = (1F/expToLevel) * (amount + expToLevel);
	                amount = 0;
	            }
	        }
			// Level, progress and total are saved to the player's file before returning, so the next
			// read of this player sees them.
			new OfflineExpSaveTask(playerUuid, xpProgress, level, experience).run();
		}
	}
	
	private static int xpNeededForCurrentLevel(Player player) {
		return xpNeededForLevel(player.getLevel());
	}
	
	private static int xpNeededForLevel(int level) {
		if (level <= 15) {
            return (2 * level) + 7;
        } else if (level >= 16 && level <= 30) {
            return (5 * level) - 38;
        } else {
            return (9 * level) - 158;
        }
	}

	public static int getTotalExp(Player player) {
	     // Partial progress times the current level's cost, rounded, plus each lower level's cost:
	     // level 2 at 0.364 gives 4 + 9 + 7 = 20.
	     int experience = Math.round(xpNeededForCurrentLevel(player) * player.getExp());
	     int currentLevel = player.getLevel();
	     while (currentLevel > 0) {
	         currentLevel--;
	         experience += xpNeededForLevel(currentLevel);
	     }
	     // A sum past int range wraps negative and is reported as Integer.MAX_VALUE.
	     if (experience < 0) {
	         return Integer.MAX_VALUE;
	     }
		return experience;
	}

	public static void showBalance(Player p, OfflinePlayer op) {
		if (!op.hasPlayedBefore() && !op.isOnline()) {
            Messages.send( p, "error.player.unknown" );
            return;
        }
		// The level shown is derived from the total with levelForXp, not read from the player.
		int iop = EXPConomyAPI.getExp(op);
		if (iop >= 0) {
            Messages.sendFormatted( p, "message.exp.balance", new Object[] { iop , levelForXp(iop) } );
		}
		else {
            Messages.send( p, "warning.exp.balance" );
		}
	}
	public static void showBalanceOther(CommandSender cs, OfflinePlayer op) {
		if (!op.hasPlayedBefore() && !op.isOnline()) {
            Messages.send( cs, "error.player.unknown" );
            return;
        }
		int iop =  EXPConomyAPI.getExp(op);
		if (iop >= 0) {
            Messages.sendFormatted( cs, "message.exp.balance.others", new Object[] { op.getName(), iop , levelForXp(iop) } );
		}
		else {
            Messages.sendFormatted( cs, "warning.exp.balance.others", new Object[] { op.getName() } );
		}
	}
	
    public static int loadSavedExp(UUID uuid) 
    {
    	NbtCompound data = null;
    	Server server = Core.instance.getServer();
		World world = server.getWorld(Core.levelName);
		if (world != null) {
			final String worldFolder = world.getWorldFolder().getPath();
			// The file is the gzip-compressed NBT compound kept per player UUID in the playerdata
			// folder of the world named by Core.levelName.
			final String playerdatafilepath = worldFolder + File.separator +"playerdata" + File.separator + String.format("%s.dat", uuid.toString());
	        try {
	        	FileInputStream fis = null;
	            fis = new FileInputStream(playerdatafilepath);
	            boolean empty = (fis.available() <= 0);
	            if (!empty) {
		            try {
		            	final NbtReader reader = new NbtReader(fis, NbtCompression.GZIP);
		            	data = (NbtCompound) reader.readTag();
		            	// A missing or non-int XpTotal tag counts as 0.
		            	int xp = (data.get("XpTotal") instanceof NbtInt)?((NbtInt)data.get("XpTotal")).getIntValue().intValue():0;
		            	reader.close();
		            	return xp;
		            } catch (Exception e){
		                e.printStackTrace();
		            }
	            }
	            fis.close();
	        } catch (Exception e1) {
                return 0;
            }
		} else {
			return 0;
		}
		return 0;
    }
    
    /**
     * Being static and synchronized, it locks on ExpStorage.class, so saves from both task types
     * run one at a time.
     */
    @SuppressWarnings("deprecation")
	public static synchronized boolean saveSavedExp(UUID uuid, Float xpProgress, int level, int totalExperience) 
    {
    	NbtCompound data = null;
		World world = Bukkit.getWorld(Core.levelName);
		if (world != null) {
			final String worldFolder = world.getWorldFolder().getPath();
			final String playerdatafilepath = worldFolder + File.separator +"playerdata" + File.separator + String.format("%s.dat", uuid.toString());
	        try {
	        	FileInputStream fis = null;
	            fis = new FileInputStream(playerdatafilepath);
	            boolean empty = (fis.available() <= 0);
	            if (!empty) {
		            try {
		            	final NbtReader reader = new NbtReader(fis, NbtCompression.GZIP);
		            	data = (NbtCompound) reader.readTag();
		            	reader.close();
		            } catch (Exception e){
		                // A parse failure returns false before the output stream is opened, so the
		                // file is left untouched.
		                e.printStackTrace();
		                fis.close();
		                return false;
		            }
	            }
	            fis.close();
	            FileOutputStream fos = null;
	            // The input is closed before this stream opens, because opening it truncates the
	            // file; the whole compound is written back, so tags other than the three
	            // experience ones are kept.
	            fos = new FileOutputStream(playerdatafilepath);
	            NbtWriter writer = new NbtWriter(fos, NbtCompression.GZIP);
	            // An empty file leaves data null, so nothing is written, yet true is returned.
	            if (data != null) {
	            	NbtInt xpLevel = new NbtInt("XpLevel", level);
	            	NbtFloat xpP = new NbtFloat("XpP", xpProgress);
	            	NbtInt XpTotal = new NbtInt("XpTotal", totalExperience);
	            	data.put(xpLevel); data.put(xpP); data.put(XpTotal);
	            	writer.writeTag(data);
	            }
	            writer.close();
	            return true;
	        } catch (Exception e1) {
	        	e1.printStackTrace();
                return false;
            }
		} else {
			// With no matching world nothing is saved and true is returned.
			return true;
		}
    }
}
