// Stand-in for the game server's API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private File dataFolder;
    private Logger logger;

    /** Called by the server when it loads the plug-in, before onEnable. */
    public void init(String name, File dataFolder) {
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
        this.logger.setParent(Bukkit.getLogger());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Command getCommand(String name) {
        return getServer().getCommand(name);
    }

    /** Copies a file bundled in the plug-in's jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No resource " + path + " in the plug-in");
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Cannot save " + target + ": " + e.getMessage());
        }
    }
}
