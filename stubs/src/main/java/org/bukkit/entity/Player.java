// Stand-in for the game server's API: an online player, who is also a command sender.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

    private final boolean op;

    public Player(UUID uniqueId, String name, boolean op) {
        super(uniqueId, name, true);
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(op, permission);
    }
}
