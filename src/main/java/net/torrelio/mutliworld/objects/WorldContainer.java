package net.torrelio.mutliworld.objects;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;

/**
 * A world the plug-in knows, with its stored spawn location. The map holds every known world by
 * its exact name.
 */
public class WorldContainer {
    private static final Map<String, WorldContainer> worldContainerMap = new HashMap<>();

    private final String name;
    // Null when no spawn is stored; teleport then uses the world's own spawn.
    private Location spawnLocation;

    public WorldContainer(String name) {
        this.name = name;
    }

    public static Map<String, WorldContainer> getWorldContainerMap() {
        return worldContainerMap;
    }

    public void createWorld(World.Environment environment) {
        Bukkit.createWorld(new WorldCreator(name).environment(environment));
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    /**
     * Unloads the world without saving it, deletes its folder in the server's working directory
     * and forgets the world. Returns false, and keeps all of it, when Bukkit refuses the unload.
     */
    public boolean deleteWorld() {
        if (!Bukkit.unloadWorld(name, false)) {
            return false;
        }
        deleteFile(new File(System.getProperty("user.dir") + "/" + name));
        worldContainerMap.remove(name);
        return true;
    }

    private void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
