/*
 * Handles the tax command and its tab completion for a Bukkit server. onCommand lowercases the
 * first argument and switches on it. Every subcommand except status first checks the tax.admin
 * permission. Subcommands that take a player name turn it into a UUID the same way: they try an
 * online player first, then an offline player who has joined before. All reads and writes of the
 * tax account, per-player amounts and today's collection flag go through the VergiManager fetched
 * in the constructor, and onTabComplete offers subcommands and names under the same permission
 * rule.
 */
package com.altevan.commands;

import com.altevan.VergiPlugin;
import com.altevan.managers.VergiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TaxCommand implements CommandExecutor, TabCompleter {
    
    private final VergiPlugin plugin;
    /**
     * Fetched once in the constructor, so plugin.getVergiManager() must already return a manager
     * when this command object is built; every subcommand and completion afterwards works through
     * this one reference.
     */
    private final VergiManager vergiManager;
    
    public TaxCommand(VergiPlugin plugin) {
        this.plugin = plugin;
        this.vergiManager = plugin.getVergiManager();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the help text is shown and true is returned, so Bukkit does not also
        // print the usage string from the plugin description; every other path below also ends by
        // returning true.
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        // Only the subcommand word is lowercased, so "COLLECT" and "collect" reach the same case,
        // while player names and amounts in later arguments are passed on as typed.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            // The collect path depends on the manager's today flag: if it is clear, a single
            // collection runs with false; if it is set, the warning is always shown and a second
            // collection runs only when "confirm" follows.
            case "collect":
                // YÖNETİCİ: Vergi topla (zaten toplandıysa uyar)
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                // Bugün zaten vergi toplandı mı kontrol et
                if (vergiManager.isTaxCollectedToday()) {
                    // When today's collection has already run, a bare "collect" only warns and
                    // stops. With "confirm" as the second argument (any case) every player is
                    // charged once more. These warning lines are sent in both cases, before the
                    // confirm check.
                    sender.sendMessage("§e⚠ Warning: Taxes have already been collected today!");
                    sender.sendMessage("§7If you want to collect again, this will reset the daily tax collection system.");
                    sender.sendMessage("§7Confirm with: /vergi collect confirm");
                    
                    if (args.length > 1 && args[1].equalsIgnoreCase("confirm")) {
                        sender.sendMessage("§aConfirmed! Collecting taxes again...");
                        // true is passed only on this confirmed repeat; the normal path below
                        // passes false, and what the flag changes is decided inside the manager.
                        vergiManager.collectTaxesNow(true);
                        sender.sendMessage("§aTaxes collected successfully!");
                        sender.sendMessage("§7Note: Taxes can be collected again today.");
                        return true;
                    }
                    // A bare "collect" on a day already collected ends here after the warning
                    // lines, without touching any balances.
                    return true;
                }
                
                // Normal vergi toplama
                vergiManager.collectTaxesNow(false);
                // collectTaxesNow returns nothing that is checked here, so this success line is
                // sent whenever the call returns without throwing.
                sender.sendMessage("§aTaxes collected successfully!");
                break;
                
            case "account":
                // YÖNETİCİ: Vergi hesabı ayarla
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /tax account <player_name>");
                    return true;
                }
                
                String hesapOyuncu = args[1];
                // getPlayerExact needs the whole name of an online player, so a partial name falls
                // through to the offline lookup instead of picking the nearest match.
                Player hesapOnlinePlayer = Bukkit.getPlayerExact(hesapOyuncu);
                
                UUID hesapPlayerUUID;
                if (hesapOnlinePlayer != null) {
                    // Oyuncu online
                    hesapPlayerUUID = hesapOnlinePlayer.getUniqueId();
                } else {
                    // Oyuncu offline, UUID'yi bulmak için
                    OfflinePlayer hesapOfflinePlayer = Bukkit.getOfflinePlayer(hesapOyuncu);
                    // getOfflinePlayer by name returns an object even for a name that has never
                    // joined, so hasPlayedBefore is the real existence test; an unknown name stops
                    // here and nothing is changed.
                    if (!hesapOfflinePlayer.hasPlayedBefore()) {
                        sender.sendMessage("§cPlayer not found: " + hesapOyuncu);
                        return true;
                    }
                    hesapPlayerUUID = hesapOfflinePlayer.getUniqueId();
                }
                
                // The account is stored by UUID, so it still matches after the player changes
                // name; the set subcommand and the completer both compare against this UUID.
                vergiManager.setVergiHesap(hesapPlayerUUID);
                
                // The offline marker depends only on whether the earlier online lookup succeeded,
                // e.g. "Tax account set to Steve (offline)!" when Steve is not on the server.
                String hesapStatus = hesapOnlinePlayer != null ? "" : " (offline)";
                sender.sendMessage("§aTax account set to " + hesapOyuncu + hesapStatus + "!");
                sender.sendMessage("§7All taxes will now be collected to this account.");
                sender.sendMessage("§7This account will not pay taxes, only collect them.");
                break;
                
            case "set":
                // YÖNETİCİ: Oyuncuya vergi miktarı belirle
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                if (args.length < 3) {
                    sender.sendMessage("§cUsage: /tax set <player_name> <amount>");
                    return true;
                }
                
                String oyuncuAdi = args[1];
                // Same two-step lookup as in the account case: online by exact name first, then
                // offline, refusing names that have never joined.
                Player onlinePlayer = Bukkit.getPlayerExact(oyuncuAdi);
                
                UUID playerUUID;
                if (onlinePlayer != null) {
                    // Oyuncu online
                    playerUUID = onlinePlayer.getUniqueId();
                } else {
                    // Oyuncu offline, UUID'yi bulmak için
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(oyuncuAdi);
                    if (!offlinePlayer.hasPlayedBefore()) {
                        sender.sendMessage("§cPlayer not found: " + oyuncuAdi);
                        return true;
                    }
                    playerUUID = offlinePlayer.getUniqueId();
                }
                
                // Oyuncu vergi hesabı mı kontrol et
                if (vergiManager.getVergiHesapUUID() != null && vergiManager.getVergiHesapUUID().equals(playerUUID)) {
                    // Reached when the resolved UUID equals the configured tax account; when no
                    // account is set the getter returns null and this refusal is skipped, so any
                    // known player may be given an amount.
                    sender.sendMessage("§cCannot set tax amount! " + oyuncuAdi + " is the tax account.");
                    return true;
                }
                
                try {
                    // parseDouble takes plain and scientific forms, so "50.5" gives 50.5 and "1e3"
                    // gives 1000.0; text such as "abc" throws and ends in the catch below without
                    // storing anything.
                    double miktar = Double.parseDouble(args[2]);
                    
                    // Negatif sayı kontrolü
                    if (miktar < 0) {
                        // Negative values are refused before the manager is called, so a negative
                        // amount is never stored through this command.
                        sender.sendMessage("§cTax amount cannot be negative!");
                        return true;
                    }
                    
                    // Sıfır vergi kontrolü
                    if (miktar == 0) {
                        // Zero is still stored below as an entry, unlike remove, so the player
                        // keeps appearing in list and status counts with amount 0.
                        sender.sendMessage("§e⚠ Warning: Tax amount set to 0!");
                        sender.sendMessage("§7This player will no longer pay taxes.");
                    }
                    
                    vergiManager.setVergiMiktari(playerUUID, miktar);
                    
                    String status = onlinePlayer != null ? "" : " (offline)";
                    // The amount is printed through double-to-string conversion, so an input of
                    // "100" is echoed as "100.0".
                    sender.sendMessage("§aTax amount for " + oyuncuAdi + status + " set to " + miktar + "!");
                    if (miktar > 0) {
                        sender.sendMessage("§7This player will pay " + miktar + " tax every day.");
                        sender.sendMessage("§7Tax will be collected automatically daily.");
                    }
                } catch (NumberFormatException e) {
                    // Only parse failures land here; the player lookup and the account check above
                    // have already run by then.
                    sender.sendMessage("§cInvalid amount! Please enter a number.");
                    sender.sendMessage("§7Examples: 100, 50.5, 0.01");
                }
                break;
                
            case "remove":
                // YÖNETİCİ: Oyuncudan vergi kaldır
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /tax remove <player_name>");
                    return true;
                }
                
                String silinecekOyuncu = args[1];
                // Player resolution again uses the online lookup first and the offline lookup
                // second, so removal also works for players who are not on the server.
                Player silOnlinePlayer = Bukkit.getPlayerExact(silinecekOyuncu);
                
                UUID silPlayerUUID;
                if (silOnlinePlayer != null) {
                    // Oyuncu online
                    silPlayerUUID = silOnlinePlayer.getUniqueId();
                } else {
                    // Oyuncu offline, UUID'yi bulmak için
                    OfflinePlayer silOfflinePlayer = Bukkit.getOfflinePlayer(silinecekOyuncu);
                    if (!silOfflinePlayer.hasPlayedBefore()) {
                        sender.sendMessage("§cPlayer not found: " + silinecekOyuncu);
                        return true;
                    }
                    silPlayerUUID = silOfflinePlayer.getUniqueId();
                }
                
                // Unlike setting 0, this call is what the manager offers to drop the player's
                // amount; the confirmation is sent without checking whether an amount existed.
                vergiManager.removeVergiMiktari(silPlayerUUID);
                
                String silStatus = silOnlinePlayer != null ? "" : " (offline)";
                sender.sendMessage("§aTax amount for " + silinecekOyuncu + silStatus + " has been removed!");
                sender.sendMessage("§7This player will no longer pay taxes.");
                break;
                
            case "list":
                // YÖNETİCİ: Vergi listesini göster
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                // The list body is built in showVergiList, which reads the manager's full amount
                // map.
                showVergiList(sender);
                break;
                
            case "status":
                // HERKES: Plugin durumunu göster
                showStatus(sender);
                break;
                
            case "check":
                // YÖNETİCİ: Oyuncunun vergi durumunu kontrol et
                if (!sender.hasPermission("tax.admin")) {
                    sender.sendMessage("§cYou don't have permission to use this command!");
                    return true;
                }
                
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /tax check <player_name>");
                    return true;
                }
                
                String kontrolOyuncu = args[1];
                // The name is passed unresolved; showPlayerInfo does its own online and offline
                // lookup and its own not-found message.
                showPlayerInfo(sender, kontrolOyuncu);
                break;
                
            default:
                // Unknown subcommands fall back to the same help text as an empty command, still
                // returning true.
                showHelp(sender);
                break;
        }
        
        return true;
    }
    
    private void showHelp(CommandSender sender) {
        sender.sendMessage("§6=== Tax Plugin Commands ===");
        sender.sendMessage("");
        
        // Admin entries are only listed for senders holding tax.admin; everyone gets the status
        // entry and the closing notes below.
        if (sender.hasPermission("tax.admin")) {
            sender.sendMessage("§e/tax collect [confirm] §7- Collect taxes immediately");
            sender.sendMessage("§7  • Starts daily tax collection");
            sender.sendMessage("§7  • If already collected today, warns and asks for confirmation");
            sender.sendMessage("§7  • Confirm with: /tax collect confirm");
            sender.sendMessage("§7  • Collects from all players with a set tax amount");
            sender.sendMessage("");
            sender.sendMessage("§e/tax account <player> §7- Set tax account");
            sender.sendMessage("§7  • Sets the account which will receive collected taxes");
            sender.sendMessage("§7  • This account does not pay taxes");
            sender.sendMessage("§7  • Works for online or offline players");
            sender.sendMessage("");
            sender.sendMessage("§e/tax set <player> <amount> §7- Set player tax amount");
            sender.sendMessage("§7  • Sets daily tax for the player");
            sender.sendMessage("§7  • Cannot be used on the tax account");
            sender.sendMessage("§7  • Works for online or offline players");
            sender.sendMessage("§7  • Amount examples: 100, 50.5, 0.01");
            sender.sendMessage("");
            sender.sendMessage("§e/tax remove <player> §7- Remove player tax amount");
            sender.sendMessage("§7  • The player will no longer pay taxes");
            sender.sendMessage("");
            sender.sendMessage("§e/tax list §7- Show tax list");
            sender.sendMessage("§7  • Lists all players with tax amounts");
            sender.sendMessage("§7  • Shows total daily tax");
            sender.sendMessage("");
            sender.sendMessage("§e/tax check <player> §7- Check player status");
            sender.sendMessage("§7  • Detailed info: online status, tax amount, tax account");
            sender.sendMessage("");
        }
        
        sender.sendMessage("§e/tax status §7- Show plugin status");
        sender.sendMessage("§7  • Tax account info");
        sender.sendMessage("§7  • Number of players with tax amounts");
        sender.sendMessage("§7  • Today's tax status");
        sender.sendMessage("");
        sender.sendMessage("§7Note: The tax account does not pay taxes.");
        sender.sendMessage("§7Offline player accounts can also be taxed.");
    }
    
    private void showVergiList(CommandSender sender) {
        sender.sendMessage("§6=== Tax List ===");
        
        // The list reads getAllVergiMiktarlari, while status and check read getVergiMiktarlari;
        // both are used here only as a UUID-to-amount map.
        Map<UUID, Double> taxAmounts = vergiManager.getAllVergiMiktarlari();
        
        if (taxAmounts.isEmpty()) {
            sender.sendMessage("§7No tax amounts have been set yet.");
            sender.sendMessage("§7Set with: /tax set <player> <amount>");
            return;
        }
        
        // The header count is the map size, so it always equals the online plus offline totals
        // printed in the summary.
        sender.sendMessage("§7Total " + taxAmounts.size() + " players have tax amounts set:");
        sender.sendMessage("");
        
        double totalTax = 0;
        int onlineCount = 0;
        int offlineCount = 0;
        
        for (Map.Entry<UUID, Double> entry : taxAmounts.entrySet()) {
            // A stored UUID may have no name known to the server, in which case getName returns
            // null and the row shows "Unknown" while its amount still counts.
            String playerName = Bukkit.getOfflinePlayer(entry.getKey()).getName();
            if (playerName == null) {
                playerName = "Unknown";
            }
            
            double amount = entry.getValue();
            // Amounts are summed in entry order as doubles, e.g. entries 100 and 50.5 give a total
            // daily tax of 150.5.
            totalTax += amount;
            
            // Çevrimiçi mi kontrol et
            Player onlinePlayer = Bukkit.getPlayer(entry.getKey());
            // Online status is looked up by UUID, not name, so a player who changed name is still
            // matched correctly.
            String status = onlinePlayer != null ? "§a[Online]" : "§7[Offline]";
            
            if (onlinePlayer != null) {
                onlineCount++;
            } else {
                offlineCount++;
            }
            
            // One row per map entry, in the map's iteration order, which is not sorted by name or
            // amount.
            sender.sendMessage("§e" + playerName + " §7" + status + " §7: §a" + amount);
        }
        
        sender.sendMessage("");
        sender.sendMessage("§6=== Summary ===");
        sender.sendMessage("§eTotal Daily Tax: §a" + totalTax);
        sender.sendMessage("§eOnline Players: §a" + onlineCount);
        sender.sendMessage("§eOffline Players: §a" + offlineCount);
    }
    
    private void showStatus(CommandSender sender) {
        sender.sendMessage("§6=== Tax Plugin Status ===");
        sender.sendMessage("");
        
        // Vergi hesabı bilgisi
        UUID vergiHesapUUID = vergiManager.getVergiHesapUUID();
        if (vergiHesapUUID != null) {
            // The tax account name is resolved from its UUID at display time; a UUID the server
            // has no name for shows as "Unknown".
            String hesapAdi = Bukkit.getOfflinePlayer(vergiHesapUUID).getName();
            if (hesapAdi == null) {
                hesapAdi = "Unknown";
            }
            
            // Çevrimiçi mi kontrol et
            Player onlinePlayer = Bukkit.getPlayer(vergiHesapUUID);
            String status = onlinePlayer != null ? "§a[Online]" : "§7[Offline]";
            
            sender.sendMessage("§eTax Account: §a" + hesapAdi + " " + status);
            sender.sendMessage("§7This account does not pay taxes, only collects them.");
        } else {
            sender.sendMessage("§eTax Account: §cNot Set");
            sender.sendMessage("§7Set with: /tax account <player>");
        }
        
        sender.sendMessage("");
        
        // Vergi miktarları
        Map<UUID, Double> vergiMiktarlari = vergiManager.getVergiMiktarlari();
        // The count includes players stored with amount 0, since set keeps zero entries instead of
        // removing them.
        sender.sendMessage("§ePlayers with Tax Amount Set: §a" + vergiMiktarlari.size());
        
        if (vergiMiktarlari.isEmpty()) {
            sender.sendMessage("§7No players have tax amounts set yet.");
            sender.sendMessage("§7Set with: /tax set <player> <amount>");
        } else {
            // Toplam vergi miktarını hesapla
            double toplamVergi = vergiMiktarlari.values().stream()
                .mapToDouble(Double::doubleValue)
                .sum();
            
            // Reached only for a non-empty map; the stream sums every stored amount, so zero
            // entries add nothing, e.g. 100, 0 and 25 give 125.0.
            sender.sendMessage("§eTotal Daily Tax: §a" + toplamVergi);
        }
        
        sender.sendMessage("");
        
        // Bugün vergi toplandı mı?
        if (vergiManager.isTaxCollectedToday()) {
            // This reads the same today flag that collect checks, so after a confirmed repeat
            // collection it still reads as collected.
            sender.sendMessage("§eToday's Tax: §aCollected ✓");
            sender.sendMessage("§7Taxes can be collected again tomorrow.");
        } else {
            sender.sendMessage("§eToday's Tax: §cNot Collected ✗");
            sender.sendMessage("§7Collect with: /tax collect");
        }
        
        sender.sendMessage("");
        sender.sendMessage("§7The plugin automatically collects taxes every 24 hours.");
    }
    
    private void showPlayerInfo(CommandSender sender, String playerName) {
        // Looked up exactly as in the subcommands, but the not-found path here adds a second line
        // before returning without printing any status block.
        Player onlinePlayer = Bukkit.getPlayerExact(playerName);
        
        UUID playerUUID;
        boolean isOnline;
        
        if (onlinePlayer != null) {
            // Oyuncu online
            playerUUID = onlinePlayer.getUniqueId();
            isOnline = true;
        } else {
            // Oyuncu offline, UUID'yi bulmak için
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
            if (!offlinePlayer.hasPlayedBefore()) {
                sender.sendMessage("§cPlayer not found: " + playerName);
                sender.sendMessage("§7This player has never joined the server.");
                return;
            }
            playerUUID = offlinePlayer.getUniqueId();
            isOnline = false;
        }
        
        // The header uses the name as the admin typed it, not the stored spelling, while the UUID
        // printed at the end identifies the player exactly.
        sender.sendMessage("§6=== " + playerName + " Status ===");
        sender.sendMessage("");
        
        // Çevrimiçi durumu
        String status = isOnline ? "§aOnline ✓" : "§7Offline ✗";
        sender.sendMessage("§ePlayer Status: " + status);
        
        if (isOnline) {
            sender.sendMessage("§7Player is currently active on the server.");
        } else {
            sender.sendMessage("§7Player is not currently on the server.");
        }
        
        sender.sendMessage("");
        
        // Vergi miktarı
        Double vergiMiktari = vergiManager.getVergiMiktarlari().get(playerUUID);
        // A null result means no entry for this UUID, reported as "Not Set"; a stored 0 is
        // reported separately as not paying.
        if (vergiMiktari != null) {
            sender.sendMessage("§eTax Amount: §a" + vergiMiktari + " §7(daily)");
            if (vergiMiktari > 0) {
                sender.sendMessage("§7This player pays " + vergiMiktari + " tax every day.");
            } else {
                sender.sendMessage("§7This player doesn't pay taxes (amount 0).");
            }
        } else {
            sender.sendMessage("§eTax Amount: §cNot Set");
            sender.sendMessage("§7Set with: /tax set " + playerName + " <amount>");
        }
        
        sender.sendMessage("");
        
        // Vergi hesabı mı?
        boolean isVergiHesabi = vergiManager.getVergiHesapUUID() != null && 
                               vergiManager.getVergiHesapUUID().equals(playerUUID);
        
        // Computed from the stored account UUID; it is false whenever no account is set, because
        // the null check short-circuits before equals.
        if (isVergiHesabi) {
            sender.sendMessage("§eTax Account: §aYes ✓");
            sender.sendMessage("§e⚠ This player is the tax account and cannot be taxed!");
            sender.sendMessage("§7This player only collects taxes, doesn't pay them.");
        } else {
            sender.sendMessage("§eTax Account: §cNo");
            // The pays-to-account line needs both a positive stored amount and a player who is not
            // the account, so zero and missing amounts print nothing extra.
            if (vergiMiktari != null && vergiMiktari > 0) {
                sender.sendMessage("§7This player pays taxes and sends money to the tax account.");
            }
        }
        
        sender.sendMessage("");
        sender.sendMessage("§7UUID: " + playerUUID);
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // The first argument is being typed: suggest subcommands whose names start with it, with
        // admin ones only for tax.admin holders.
        if (args.length == 1) {
            // Alt komut öner
            List<String> subCommands = new ArrayList<>();
            
            if (sender.hasPermission("tax.admin")) {
                // List.of is unmodifiable, so its entries are copied into the growable list before
                // status is appended.
                subCommands.addAll(List.of("collect", "account", "set", "remove", "list", "check"));
            }
            
            subCommands.add("status");
            
            for (String subCommand : subCommands) {
                // Prefix matching ignores case, and an empty first argument matches every entry,
                // so all allowed subcommands are offered.
                if (subCommand.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(subCommand);
                }
            }
        } else if (args.length == 2 && sender.hasPermission("tax.admin")) {
            // Second-argument suggestions are only made for tax.admin holders, matching the
            // subcommands that take a second argument.
            String firstArg = args[0].toLowerCase();
            
            if (firstArg.equals("collect")) {
                // collect confirm önerisi
                String input = args[1].toLowerCase();
                // startsWith is called on "confirm", so an empty argument or "con" both offer
                // "confirm".
                if ("confirm".startsWith(input)) {
                    completions.add("confirm");
                }
            } else if (firstArg.equals("account") || firstArg.equals("set") || firstArg.equals("remove") || firstArg.equals("check")) {
                // Oyuncu adı öner (online ve offline)
                String input = args[1].toLowerCase();
                
                // Vergi hesabı UUID'sini al
                UUID vergiHesapUUID = vergiManager.getVergiHesapUUID();
                
                // Önce online oyuncuları ekle
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // "set" komutunda vergi hesabını atla
                    if (firstArg.equals("set") && vergiHesapUUID != null && vergiHesapUUID.equals(player.getUniqueId())) {
                        // For set only, the tax account is left out of suggestions, since the set
                        // subcommand would refuse it anyway.
                        continue;
                    }
                    // Online names are added first, so they appear ahead of offline-only names in
                    // the suggestion list.
                    if (player.getName().toLowerCase().startsWith(input)) {
                        completions.add(player.getName());
                    }
                }
                
                // Sonra offline oyuncuları ekle (Bukkit.getOfflinePlayers() kullanarak)
                OfflinePlayer[] offlinePlayers = Bukkit.getOfflinePlayers();
                // getOfflinePlayers covers players known to the server, which can include those
                // already online.
                for (OfflinePlayer offlinePlayer : offlinePlayers) {
                    // set komutunda vergi hesabını atla
                    if (firstArg.equals("set") && vergiHesapUUID != null && vergiHesapUUID.equals(offlinePlayer.getUniqueId())) {
                        // Same tax-account exclusion as for online players, still applied only
                        // when completing set.
                        continue;
                    }
                    // Adı bilinen ve henüz eklenmemiş oyuncuları al
                    if (offlinePlayer.getName() != null && 
                        offlinePlayer.getName().toLowerCase().startsWith(input) && 
                        !completions.contains(offlinePlayer.getName())) {
                        // contains keeps an online name from being added a second time; the check
                        // is a linear scan of the list built so far.
                        completions.add(offlinePlayer.getName());
                    }
                }
            }
        }
        
        // Any other argument count, or a second argument from a sender without tax.admin, returns
        // an empty list, which shows no suggestions rather than Bukkit's default name list.
        return completions;
    }
}
