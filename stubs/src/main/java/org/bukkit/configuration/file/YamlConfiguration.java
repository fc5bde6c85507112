// Stand-in for the game server's API: a configuration read and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A file that is missing or not YAML is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                config.values.putAll(section(map));
            }
        } catch (IOException | YAMLException e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
