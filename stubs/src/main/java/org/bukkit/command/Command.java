// Stand-in for the game server's API: a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

public class Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
