// Stand-in for Vault's Economy service: only the members the plug-in calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    boolean hasAccount(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    void withdrawPlayer(OfflinePlayer player, double amount);

    void depositPlayer(OfflinePlayer player, double amount);
}
