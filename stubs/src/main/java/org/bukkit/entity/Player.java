/*
 * Holds a player's location and op flag; hasPermission ignores the permission name, unlike Bukkit.
 */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API: an online player; only an operator holds permissions. */
public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private Location location;
    private boolean op;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return op;
    }
}
