package org.bukkit;

/** Stand-in for the Bukkit API: a loaded world with its name, environment and spawn. */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Location spawnLocation = new Location(this, 0, 64, 0);

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }
}
