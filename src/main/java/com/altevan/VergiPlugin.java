package com.altevan;

import com.altevan.commands.TaxCommand;
import com.altevan.listeners.VergiListener;
import com.altevan.managers.DataManager;
import com.altevan.managers.VergiManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Joins the data file, the tax manager, the /tax command and the join listener, and starts the
 * daily collection.
 */
public class VergiPlugin extends JavaPlugin {
    
    private static VergiPlugin instance;
    
    private Economy economy;
    private DataManager dataManager;
    private VergiManager vergiManager;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Without an Economy provider the plugin still runs; collection then stops at its economy check.
        economy = getServer().getServicesManager().load(Economy.class);
        if (economy == null) {
            getLogger().warning("No Vault Economy provider found! Taxes cannot be collected.");
        }
        
        dataManager = new DataManager(this);
        vergiManager = new VergiManager(this, dataManager);
        
        TaxCommand taxCommand = new TaxCommand(this);
        getCommand("tax").setExecutor(taxCommand);
        getCommand("tax").setTabCompleter(taxCommand);
        getServer().getPluginManager().registerEvents(new VergiListener(this), this);
        
        // First run right after start-up, then every 24 hours. The day mark keeps a restart on the
        // same day from charging twice.
        getServer().getScheduler().runTaskTimer(this, () -> vergiManager.collectDailyTaxes(false), 0L, 20L * 60 * 60 * 24);
    }
    
    @Override
    public void onDisable() {
        dataManager.saveAllData();
    }
    
    public static VergiPlugin getInstance() {
        return instance;
    }
    
    public Economy getEconomy() {
        return economy;
    }
    
    public VergiManager getVergiManager() {
        return vergiManager;
    }
}
