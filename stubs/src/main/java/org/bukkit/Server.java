package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API: the server that Bukkit's static methods hand on to. */
public interface Server {
    World createWorld(WorldCreator creator);

    boolean unloadWorld(String name, boolean save);

    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginCommand getPluginCommand(String name);
}
