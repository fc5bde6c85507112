// Stand-in for the game server's API: the console or a player running a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
