/*
 * Keeps tax settings in data.yml inside the plugin's data folder, using Bukkit's YAML
 * configuration. The constructor loads the file, copying the bundled data.yml if none exists, and
 * makes sure three top-level keys exist: the tax account UUID text, a section of per-player
 * amounts keyed by UUID text, and a section of dates marked as collected. Each setter changes the
 * in-memory configuration and then saves the whole file at once. Getters read only the in-memory
 * copy.
 */
package com.altevan.managers;

import com.altevan.VergiPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {
    
    private final VergiPlugin plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;
    
    public DataManager(VergiPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
        loadData();
    }
    
    private void loadData() {
        if (!dataFile.exists()) {
            // Passing false means an existing file is never overwritten. This branch only runs
            // when the file is absent anyway.
            plugin.saveResource("data.yml", false);
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        if (!dataConfig.contains("vergi_hesap")) {
            // An empty string stands for "no account"; VergiManager skips parsing when it reads an
            // empty value.
            dataConfig.set("vergi_hesap", "");
        }
        
        if (!dataConfig.contains("vergi_miktarlari")) {
            dataConfig.createSection("vergi_miktarlari");
        }
        
        if (!dataConfig.contains("toplanan_vergiler")) {
            dataConfig.createSection("toplanan_vergiler");
        }
        
        // Saving here writes any defaults added above back to disk on the first load.
        saveData();
    }
    
    public void saveData() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            // A failed save is only logged. The in-memory change stays, so memory and file can
            // differ until the next successful save.
            plugin.getLogger().severe("Veri dosyası kaydedilemedi: " + e.getMessage());
        }
    }
    
    public String getVergiHesapUUID() {
        return dataConfig.getString("vergi_hesap", "");
    }
    
    public void setVergiHesapUUID(String uuid) {
        dataConfig.set("vergi_hesap", uuid);
        saveData();
    }
    
    public void setVergiMiktari(UUID playerUUID, double miktar) {
        // The path uses '.' as the section separator. UUID text contains only hex digits and
        // hyphens, so each UUID becomes one key under the section.
        dataConfig.set("vergi_miktarlari." + playerUUID.toString(), miktar);
        saveData();
    }
    
    public void removeVergiMiktari(UUID playerUUID) {
        // Setting a path to null removes that key from the section.
        dataConfig.set("vergi_miktarlari." + playerUUID.toString(), null);
        saveData();
    }
    
    public double getVergiMiktari(UUID playerUUID) {
        // A player with no entry reads as 0.0, not as missing.
        return dataConfig.getDouble("vergi_miktarlari." + playerUUID.toString(), 0.0);
    }
    
    public Map<UUID, Double> getAllVergiMiktarlari() {
        Map<UUID, Double> miktarlar = new HashMap<>();
        
        if (dataConfig.contains("vergi_miktarlari")) {
            // getKeys(false) returns only the section's direct children. Any key that is not a
            // valid UUID is logged and left out of the returned map.
            for (String key : dataConfig.getConfigurationSection("vergi_miktarlari").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    double miktar = dataConfig.getDouble("vergi_miktarlari." + key);
                    miktarlar.put(uuid, miktar);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Geçersiz UUID: " + key);
                }
            }
        }
        
        return miktarlar;
    }
    
    public boolean isTaxCollectedToday(String date) {
        // The key is whatever date string the caller passes. VergiManager builds it from
        // LocalDate.toString(), and a missing entry means not collected.
        return dataConfig.getBoolean("toplanan_vergiler." + date, false);
    }
    
    public void markTaxCollectedToday(String date) {
        dataConfig.set("toplanan_vergiler." + date, true);
        saveData();
    }
    
    /**
     * Same as saveData: it writes the whole in-memory configuration to the file.
     */
    public void saveAllData() {
        saveData();
    }
}
