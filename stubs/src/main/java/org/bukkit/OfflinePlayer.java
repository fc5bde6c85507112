// Stand-in for the game server's API: a player the server may or may not have seen.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final UUID uniqueId;
    private final String name;
    private final boolean playedBefore;

    public OfflinePlayer(UUID uniqueId, String name, boolean playedBefore) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.playedBefore = playedBefore;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** Null for a UUID the server has never seen. */
    public String getName() {
        return name;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }
}
