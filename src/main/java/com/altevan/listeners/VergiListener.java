/*
 * Shows tax details to a player when they join, using the in-memory state held by VergiManager.
 * The join handler tells the player their stored daily tax amount, if one is set, and separately
 * tells them if their UUID matches the tax account. The quit handler does nothing.
 */
package com.altevan.listeners;

import com.altevan.VergiPlugin;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class VergiListener implements Listener {
    
    private final VergiPlugin plugin;
    
    public VergiListener(VergiPlugin plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        Map<UUID, Double> vergiMiktarlari = plugin.getVergiManager().getVergiMiktarlari();
        // Checking the key before get avoids unboxing a missing entry's null into a double, which
        // would throw a NullPointerException.
        if (vergiMiktarlari.containsKey(player.getUniqueId())) {
            double taxAmount = vergiMiktarlari.get(player.getUniqueId());
            player.sendMessage("§6[Tax] Your daily tax amount: §e" + taxAmount);
        }
        
        UUID taxAccountUUID = plugin.getVergiManager().getVergiHesapUUID();
        // The account UUID is null when none was stored or the stored text failed to parse, so the
        // null check must come first.
        if (taxAccountUUID != null && taxAccountUUID.equals(player.getUniqueId())) {

            player.sendMessage("§a[Tax] You are the tax account! All collected taxes will be transferred to you.");
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    }
}
