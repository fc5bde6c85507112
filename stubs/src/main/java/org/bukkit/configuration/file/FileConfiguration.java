// Stand-in for the game server's API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration() {
        super(new Section());
    }

    public abstract void save(File file) throws IOException;
}
