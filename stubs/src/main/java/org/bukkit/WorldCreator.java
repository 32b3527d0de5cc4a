package org.bukkit;

/** Stand-in for the Bukkit API: the name and environment of a world to create or load. */
public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public String name() {
        return name;
    }

    public World.Environment environment() {
        return environment;
    }
}
