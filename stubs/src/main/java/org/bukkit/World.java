// Stand-in for the Bukkit server's API: the server's one world, kept in the folder named by level-name.
package org.bukkit;

import java.io.File;

public class World {
    private final File folder;

    World(File folder) {
        this.folder = folder;
    }

    public File getWorldFolder() {
        return folder;
    }
}
