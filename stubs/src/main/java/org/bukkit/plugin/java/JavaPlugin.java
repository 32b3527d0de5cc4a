package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

/** Stand-in for the Bukkit API: the base of a plug-in's main class. */
public abstract class JavaPlugin {
    public PluginCommand getCommand(String name) {
        return Bukkit.getPluginCommand(name);
    }

    public void onEnable() {
    }
}
