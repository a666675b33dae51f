// Stand-in for the Bukkit server's API: a configuration's values, read by key.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** "" is the root; another path is the section under that top-level key, or null. */
    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) {
        if (path.isEmpty()) {
            return this;
        }
        // Unlike Bukkit, dotted paths are not followed, and the section is a copy, not a live
        // view.
        if (!(values.get(path) instanceof Map)) {
            return null;
        }
        FileConfiguration section = new FileConfiguration();
        section.values.putAll((Map<String, Object>) values.get(path));
        return section;
    }

    /** The keys of this level; deep keys are not listed. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
