/*
 * Starts and stops the plugin. On enable it stores itself in a static field, loads the locale
 * strings and binds the eco, exp, pay and bal commands. It then reads the main world name from
 * server.properties and, if Vault is loaded, registers a VaultEconomy as the Economy service.
 * Other classes reach the plugin and the world name through these static fields.
 */
package me.prirara.expconomy.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import obs.BalanceCommand;
import obs.ExpCommand;
import obs.MessageUtil;
import obs.Messages;
import obs.PayCommand;
import obs.VaultEconomy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin
{
    public static Core instance = null;

    private FileConfiguration config;
	public static String levelName;
    
    public static boolean vaultEnabled = false;

	private static VaultEconomy economy;
	
	@Override
    public void onEnable()
    {
		instance = this;
		loadLocale();
		this.getCommand( "eco" ).setExecutor( new ExpCommand());
		this.getCommand( "exp" ).setExecutor( new ExpCommand());
		this.getCommand( "pay" ).setExecutor( new PayCommand());
		this.getCommand( "bal" ).setExecutor( new BalanceCommand());
		levelName = MessageUtil.readProperty(new File("server.properties"), "level-name");
		
		// Without Vault the method returns here, so vaultEnabled stays false and no economy is
		// registered; the commands still work.
		if ( getServer().getPluginManager().getPlugin( "Vault" ) == null )
		{
			MessageUtil.log( "Warning! Vault plugin missing, economy integration will be disabled!",null );
			return;
		}
		vaultEnabled = true;
    	final ServicesManager services = Bukkit.getServer().getServicesManager();
    	
		MessageUtil.log( "Vault Economy Integrated!",null );
		
		economy = new VaultEconomy();
		// Highest priority makes Vault hand out this provider ahead of lower-priority Economy
		// providers.
		services.register( Economy.class, economy, this, ServicePriority.Highest );
	}
	
	@Override
	public void onDisable()
	{
		final ServicesManager services = Bukkit.getServer().getServicesManager();
		
        services.unregisterAll( this );
    }
	
	public final void loadLocale()
	{
	    final File configFile = new File( this.getDataFolder(), "locale.yml" );
	    if (!configFile.getParentFile().exists() )
	        configFile.getParentFile().mkdir();
	    
	    final InputStream defaultConfig = this.getResource( "locale.yml" );
	    // A bundled locale.yml is copied out only when no file exists yet, so edits to the
	    // data-folder copy survive restarts; without a bundled file an empty one is created
	    // instead.
	    if ( defaultConfig != null )
	    {
	        if ( !configFile.exists() )
	            this.saveResource( "locale.yml", false );
	    }
	    else if ( !configFile.exists() )
	    {
	        try
	        {
	            configFile.createNewFile();
	        } catch ( IOException ex )
	        {
	            ex.printStackTrace();
	        }
	    }
	    config = YamlConfiguration.loadConfiguration( configFile );
	    final Set<String> keys = config.getConfigurationSection( "" ).getKeys( false );
	    // Each top-level key is stored with its dashes turned into dots, so message-exp-add
	    // becomes message.exp.add; this loop overwrites matching entries and leaves other entries
	    // in place.
	    for ( final String key : keys )
	    {
	        Messages.locale.put( key.replace( "-", "." ), config.getString( key ) );
	    }
	}
	
}
