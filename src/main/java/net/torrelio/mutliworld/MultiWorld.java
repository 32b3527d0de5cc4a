package net.torrelio.mutliworld;

import net.torrelio.mutliworld.commands.MultiWorldCommand;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named in plugin.yml. Hands /mw to MultiWorldCommand.
 */
public class MultiWorld extends JavaPlugin {
    @Override
    public void onEnable() {
        getCommand("mw").setExecutor(new MultiWorldCommand());
    }
}
