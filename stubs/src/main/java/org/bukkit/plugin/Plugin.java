// Stand-in for the game server's API: what a task or listener is registered for.
package org.bukkit.plugin;

public interface Plugin {
}
