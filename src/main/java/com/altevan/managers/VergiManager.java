/*
 * Manages the tax account and each player's daily tax amount. It loads both from DataManager once
 * at construction, keeps them in memory, and writes every change through to DataManager.
 * collectDailyTaxes goes through the amount map and withdraws each amount with Vault's Economy. It
 * deposits each amount into the tax account, reports the totals, and marks today's date.
 * collectTaxesNow runs that collection on an asynchronous Bukkit task; the method is synchronized,
 * so overlapping runs take turns. The getters hand out the live map itself, so callers share this
 * state.
 */
package com.altevan.managers;

import com.altevan.VergiPlugin;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class VergiManager {
    
    private final VergiPlugin plugin;
    private final DataManager dataManager;
    
    private UUID vergiHesapUUID;
    /**
     * This is the HashMap built by DataManager.getAllVergiMiktarlari, and getVergiMiktarlari and
     * getAllVergiMiktarlari return this same object.
     */
    private Map<UUID, Double> vergiMiktarlari;
    
    public VergiManager(VergiPlugin plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.vergiMiktarlari = dataManager.getAllVergiMiktarlari();
     
        String hesapUUIDString = dataManager.getVergiHesapUUID();
        // Empty text means no account was set. Text that cannot be parsed is logged and leaves
        // vergiHesapUUID null, which later makes collectDailyTaxes stop before charging anyone.
        if (!hesapUUIDString.isEmpty()) {
            try {
                this.vergiHesapUUID = UUID.fromString(hesapUUIDString);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid tax account UUID: " + hesapUUIDString);
            }
        }
    }
    
    public void setVergiHesap(UUID playerUUID) {
        this.vergiHesapUUID = playerUUID;
        dataManager.setVergiHesapUUID(playerUUID.toString());
    }
    
    public void setVergiMiktari(UUID playerUUID, double miktar) {
        // The memory copy is updated first, then DataManager saves it to disk, so a failed save
        // leaves only the file behind.
        vergiMiktarlari.put(playerUUID, miktar);
        dataManager.setVergiMiktari(playerUUID, miktar);
    }
    
    public void removeVergiMiktari(UUID playerUUID) {
        vergiMiktarlari.remove(playerUUID);
        dataManager.removeVergiMiktari(playerUUID);
    }
    
    public synchronized void collectDailyTaxes(boolean again) {
        // ISO form (year-month-day) in the system default time zone. This is the same key that
        // isTaxCollectedToday builds.
        String todayString = LocalDate.now().toString();
    
        // The guards run before anything is withdrawn. Only a finished run marks the day, so a run
        // stopped by a missing account, an empty map or missing economy can be repeated the same
        // day. A confirmed run ("again") collects even when the day is already marked. Runs take
        // turns, so a run that starts while another is charging finds the day marked.
        if (!again && dataManager.isTaxCollectedToday(todayString)) {
            return;
        }
        
        if (vergiHesapUUID == null) {
            Bukkit.getLogger().warning("[TaxPlugin] Tax account is not set! Cannot collect taxes.");
            return;
        }
        
        if (vergiMiktarlari.isEmpty()) {
            Bukkit.getLogger().info("[TaxPlugin] No players with tax amounts set.");
            return;
        }
        
        Economy economy = plugin.getEconomy();
        if (economy == null) {
            Bukkit.getLogger().severe("[TaxPlugin] Economy not found! Cannot collect taxes.");
            return;
        }
        
        // Example: the amounts are A=50, B=30 and the tax account=20, and B holds only 10. The run
        // ends with total 50, 1 success and 1 failure. The account's own entry counts as neither.
        double totalCollected = 0;
        int successCount = 0;
        int failCount = 0;
        
        for (Map.Entry<UUID, Double> entry : vergiMiktarlari.entrySet()) {
            UUID playerUUID = entry.getKey();
            double taxAmount = entry.getValue();
            
            // Skipping the tax account's own entry stops it paying tax to itself.
            if (playerUUID.equals(vergiHesapUUID)) {
                Bukkit.getLogger().info("[TaxPlugin] Skipped tax account: " + getPlayerName(playerUUID));
                continue;
            }
            
            // Bukkit.getPlayer returns null for players who are not online. Their balance is then
            // handled through the OfflinePlayer form.
            Player player = Bukkit.getPlayer(playerUUID);
            if (player == null) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerUUID);
                
                if (economy.hasAccount(offlinePlayer)) {
                    // The balance is checked before withdrawing, and the deposit follows only
                    // after the withdrawal call.
                    if (economy.has(offlinePlayer, taxAmount)) {
                        economy.withdrawPlayer(offlinePlayer, taxAmount);
            
                        OfflinePlayer taxAccount = Bukkit.getOfflinePlayer(vergiHesapUUID);
                        economy.depositPlayer(taxAccount, taxAmount);
                        
                        totalCollected += taxAmount;
                        successCount++;
                        
                        // The notice is scheduled on the main server thread, because this method
                        // can run on an async task. Since the player was offline, the message only
                        // reaches them if they are online when that task runs.
                        Bukkit.getScheduler().runTask(VergiPlugin.getInstance(), () -> {
                            Player onlinePlayer = Bukkit.getPlayer(playerUUID);
                            if (onlinePlayer != null) {
                                onlinePlayer.sendMessage("§cYour daily tax of " + taxAmount + " has been collected!");
                            }
                        });
                    } else {
                        // Offline failures go to the console log, while online players get a chat
                        // message instead.
                        failCount++;
                        Bukkit.getLogger().warning("[VergiPlugin] Insufficient funds for " + getPlayerName(playerUUID) + ": " + taxAmount);
                    }
                } else {
                    failCount++;
                    Bukkit.getLogger().warning("[VergiPlugin] Economy account not found for " + getPlayerName(playerUUID) + ".");
                }
            } else {
                if (economy.hasAccount(player)) {
                    if (economy.has(player, taxAmount)) {
                        economy.withdrawPlayer(player, taxAmount);
                        
                        OfflinePlayer taxAccount = Bukkit.getOfflinePlayer(vergiHesapUUID);
                        economy.depositPlayer(taxAccount, taxAmount);
                        
                        totalCollected += taxAmount;
                        successCount++;
                    
                        player.sendMessage("§cYour daily tax of " + taxAmount + " has been collected!");
                    } else {
                        failCount++;
                        player.sendMessage("§cTax collection failed due to insufficient funds! Required: " + taxAmount);
                    }
                } else {
                    failCount++;
                    player.sendMessage("§cTax collection failed because your economy account was not found!");
                }
            }
        }
        
        // The summary goes only to an online tax account holder; the console line below is always
        // written.
        Player taxAccountPlayer = Bukkit.getPlayer(vergiHesapUUID);
        if (taxAccountPlayer != null) {
            taxAccountPlayer.sendMessage("§aDaily tax collection completed!");
            taxAccountPlayer.sendMessage("§aTotal collected: " + totalCollected);
            taxAccountPlayer.sendMessage("§aSuccessful: " + successCount + " players");
            if (failCount > 0) {
                taxAccountPlayer.sendMessage("§cFailed: " + failCount + " players");
            }
        }
        
        Bukkit.getLogger().info("[VergiPlugin] Daily tax collection completed. Total: " + totalCollected + ", Successful: " + successCount + ", Failed: " + failCount);
        
        // Marking happens only after the whole loop, so a run that stops at a guard leaves the day
        // unmarked.
        dataManager.markTaxCollectedToday(todayString);
    }
    
    public void collectTaxesNow(boolean again) {
        // This returns at once; the collection, including its economy calls, runs later on a
        // Bukkit async worker thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                collectDailyTaxes(again);
            }
        }.runTaskAsynchronously(plugin);
    }
    
    public UUID getVergiHesapUUID() {
        return vergiHesapUUID;
    }
    
    public Map<UUID, Double> getVergiMiktarlari() {
        return vergiMiktarlari;
    }
    
    public Map<UUID, Double> getAllVergiMiktarlari() {
        return vergiMiktarlari;
    }
    
    public Double getVergiMiktari(UUID playerUUID) {
        // Returns null when the player has no amount set, which is why the result is a Double and
        // not a double.
        return vergiMiktarlari.get(playerUUID);
    }
    
    public boolean isTaxCollectedToday() {
        return dataManager.isTaxCollectedToday(LocalDate.now().toString());
    }
    
    private String getPlayerName(UUID playerUUID) {
        // getName can be null for a player the server has never seen, so the UUID text is used as
        // the name instead.
        String playerName = Bukkit.getOfflinePlayer(playerUUID).getName();
        return playerName != null ? playerName : playerUUID.toString();
    }
}
