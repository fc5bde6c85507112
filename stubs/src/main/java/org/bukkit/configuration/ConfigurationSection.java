// Stand-in for the game server's API: nested maps read and written by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    /** A section's map; a map that a caller sets is a plain value, not a section, as on the host. */
    public static class Section extends LinkedHashMap<String, Object> {
    }

    protected final Section values;

    public ConfigurationSection(Section values) {
        this.values = values;
    }

    /** Copies a loaded map with its keys as strings, and the maps in it, as sections. */
    protected static Section section(Map<?, ?> map) {
        Section copy = new Section();
        map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map<?, ?> inner ? section(inner) : value));
        return copy;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Section map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    /** A null value deletes the path. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Section map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Section)) {
                map.put(keys[i], new Section());
            }
            map = (Section) map.get(keys[i]);
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            map.remove(last);
        } else {
            map.put(last, value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public void createSection(String path) {
        set(path, new Section());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Section section ? new ConfigurationSection(section) : null;
    }

    /** The section's own keys; the callers never ask for the keys below them. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }
}
