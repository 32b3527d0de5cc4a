/*
 * Handles the /MW command that creates, imports, unloads, deletes, lists and teleports between
 * worlds and manages a stored spawn point per world. onCommand branches first on the number of
 * arguments and then on the subcommand name, ignoring case. All plugin state is kept in
 * WorldContainer's static map, keyed by the exact world name. Each branch checks its own
 * permission, then whether the name is in that map, before it touches Bukkit. Returning true means
 * the command was handled; returning false lets Bukkit print the command's usage text.
 */
package net.torrelio.mutliworld.commands;

import java.io.File;

import net.torrelio.mutliworld.objects.WorldContainer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MultiWorldCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // A bare /MW shows the help text, but only to senders holding mw.description.
        if(args.length == 0) {
            if(!commandSender.hasPermission("mw.description")) {
                sendNoPermissionMessage(commandSender);
                return true;
            }

            sendDescription(commandSender);
            return true;
        }

        // Arity picks the branch. For example, "/mw create foo nether" has three arguments and
        // reaches CREATE, while "/mw tp foo" has two, matches no case and returns false.
        switch (args.length) {
            case 3:
                String cmd = args[0];
                String name = args[1];

                // Only the subcommand is upper-cased, so the world name keeps its case: "Foo" and
                // "foo" become separate map entries.
                switch (cmd.toUpperCase()) {
                    case "CREATE":
                        if (!commandSender.hasPermission("mw.createworld")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        String type = args[2];

                        if (!WorldContainer.getWorldContainerMap().containsKey(name)) {
                            // The type is checked before any container is made, so an unknown type
                            // leaves the map unchanged.
                            if(type.equalsIgnoreCase("normal") || type.equalsIgnoreCase("nether") || type.equalsIgnoreCase("end")) {
                                WorldContainer worldContainer = new WorldContainer(name);
                                // The entry goes into the map before the world is generated, so
                                // the name already counts as known while createWorld runs.
                                WorldContainer.getWorldContainerMap().put(name, worldContainer);

                                switch (type.toUpperCase()) {
                                    case "NORMAL":
                                        // The two messages surround the createWorld call, so
                                        // "Finished!" is sent only after that call returns.
                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Please wait...");

                                        worldContainer.createWorld(World.Environment.NORMAL);

                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§aFinished!");
                                        break;
                                    case "NETHER":
                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Please wait...");

                                        worldContainer.createWorld(World.Environment.NETHER);

                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§aFinished!");
                                        break;
                                    case "END":
                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Please wait...");

                                        worldContainer.createWorld(World.Environment.THE_END);

                                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§aFinished!");
                                        break;
                                    default:
                                        sendDescription(commandSender);
                                }
                            }else {
                                commandSender.sendMessage("§8» §6MW §8§l┃ §7§7There isn't a world type called §b" + type);
                            }

                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7There already exists a map called §b" + name + "§8!");
                        return true;
                }

                // With three arguments, only CREATE is recognised; any other subcommand returns
                // false.
                return false;
            case 2:
                String subCommand = args[0];
                String worldName = args[1];

                switch (subCommand.toUpperCase()) {
                    case "UNLOAD":
                        if (!commandSender.hasPermission("mw.unload")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        // Only names in the plugin's map count here, so a world Bukkit has loaded
                        // but the map lacks is reported as not loaded.
                        if (!WorldContainer.getWorldContainerMap().containsKey(args[1])) {
                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7The map §b" + args[1] + "§7 is not loaded§8!");
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Starting unloading of §b" + args[1] + "§8!");

                        // The second argument asks Bukkit to save the world while unloading it.
                        // Bukkit refuses the main world and a world that holds players. Once it is
                        // unloaded, the map entry is removed, so the world can be imported again later.
                        if (!Bukkit.unloadWorld(args[1], true)) {
                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Could not unload §b" + args[1] + "§8!");
                            return true;
                        }
                        // The entry is removed only after Bukkit reports success, so a refused
                        // unload keeps the world listed.
                        WorldContainer.getWorldContainerMap().remove(args[1]);

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Successfully unloaded §b" + args[1] + "§8!");
                        return true;
                    case "IMPORT":
                        if (!commandSender.hasPermission("mw.import")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        if (WorldContainer.getWorldContainerMap().containsKey(args[1])) {
                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7The world §b" + args[1] + "§7 is already known§8!");
                            return true;
                        }

                        // The world folder is looked up relative to the server's working
                        // directory, e.g. "/mw import lobby" checks "<user.dir>/lobby".
                        if (!new File(System.getProperty("user.dir") + "/" + args[1]).exists()) {
                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7The map §b" + args[1] + "§7 does not exist§8!");
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Starting importing map §b" + args[1] + "§8!");

                        // A WorldCreator that is given only a name loads the existing folder with
                        // default settings.
                        Bukkit.createWorld(new WorldCreator(args[1]));

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Successfully imported §b" + args[1] + "§8!");

                        // The container is made after the world loads, so the spawn copied below
                        // is the loaded world's own spawn point.
                        WorldContainer worldContainer = new WorldContainer(args[1]);
                        WorldContainer.getWorldContainerMap().put(args[1], worldContainer);

                        // Copying Bukkit's spawn into the container lets TELEPORT use the stored
                        // location for imported worlds.
                        worldContainer.setSpawnLocation(Bukkit.getWorld(args[1]).getSpawnLocation());
                        return true;

                    case "SETSPAWNLOCATION":
                        if (!commandSender.hasPermission("mw.setspawnlocation")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        // The map lookup comes before the player check, so the console gets "only
                        // players" only for known worlds.
                        if (WorldContainer.getWorldContainerMap().containsKey(worldName)) {
                            WorldContainer targetContainer = WorldContainer.getWorldContainerMap().get(worldName);
                            if (!(commandSender instanceof Player)) {
                                sendOnlyPlayersMessage(commandSender);
                                return true;
                            }
                            Player player = (Player) commandSender;
                            // The player's current location is stored as is, including the world
                            // the player is standing in.
                            targetContainer.setSpawnLocation(player.getLocation());

                            player.sendMessage("§8» §6MW §8§l┃ §7§7The §bSpawnlocation §7was changed successfully on world §b" + worldName + "§8!");
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7There isn't a world type called §b" + worldName);
                        return true;

                    case "RESETSPAWNLOCATION":
                        if (!commandSender.hasPermission("mw.resetspawnlocation")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        if (WorldContainer.getWorldContainerMap().containsKey(worldName)) {
                            WorldContainer resetContainer = WorldContainer.getWorldContainerMap().get(worldName);

                            // Clearing the stored spawn to null makes TELEPORT fall back to
                            // Bukkit's own spawn point for the world.
                            resetContainer.setSpawnLocation(null);

                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7The worldspawn of §b" + worldName + "§7 was deleted successfully§8!");
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7A world called §b" + worldName + "§7 could not be found§8!");
                        return true;

                    case "TELEPORT":
                        if (!commandSender.hasPermission("mw.teleport")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        if (WorldContainer.getWorldContainerMap().containsKey(worldName)) {
                            if (!(commandSender instanceof Player)) {
                                sendOnlyPlayersMessage(commandSender);
                                return true;
                            }
                            Player player = (Player) commandSender;

                            // A stored spawn takes priority. Without one, the player goes to
                            // Bukkit's world spawn, and that path sends no confirmation message.
                            if(WorldContainer.getWorldContainerMap().get(worldName).getSpawnLocation() != null) {
                                player.teleport(WorldContainer.getWorldContainerMap().get(worldName).getSpawnLocation());
                                player.sendMessage("§8» §6MW §8§l┃ §7§7Successfully teleported to the world §b" + worldName);
                                return true;
                            }

                            player.teleport(Bukkit.getWorld(worldName).getSpawnLocation());
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7A world called §b" + worldName + "§7 could not be found§8!");
                        return true;

                    case "DELETE":
                        if (!commandSender.hasPermission("mw.delete")) {
                            sendNoPermissionMessage(commandSender);
                            return true;
                        }

                        if (WorldContainer.getWorldContainerMap().containsKey(worldName)) {
                            // Deletion is refused if any online player's world has exactly this
                            // name.
                            for (Player all : Bukkit.getOnlinePlayers()) {
                                if (all.getWorld().getName().equals(worldName)) {
                                    commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Could not delete world §b" + worldName + "§7 because players are playing on this map§8!");
                                    return true;
                                }
                            }

                            // deleteWorld reports success as a boolean, and the sender is told
                            // either outcome.
                            if (!WorldContainer.getWorldContainerMap().get(worldName).deleteWorld()) {
                                commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Could not delete world §b" + worldName + "§8!");
                                return true;
                            }
                            commandSender.sendMessage("§8» §6MW §8§l┃ §7§7World §b" + worldName + "§7 successfully deleted§8!");
                            return true;
                        }

                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7This world does not exists§8!");
                        return true;
                }

                return false;
            case 1:
                // LIST is matched case-insensitively, like the other subcommands.
                if (args[0].toUpperCase().equals("LIST")) {
                    if (!commandSender.hasPermission("mw.list")) {
                        sendNoPermissionMessage(commandSender);
                        return true;
                    }

                    // Only worlds in the plugin's map are listed, not every world Bukkit has
                    // loaded.
                    for (String world : WorldContainer.getWorldContainerMap().keySet()) {
                        commandSender.sendMessage("§8» §6MW §8§l┃ §7§8» §b" + world);
                    }

                    return true;
                }

                // Any other single argument falls back to the help text, and this path checks no
                // permission.
                sendDescription(commandSender);
                return true;
        }

        // Reached only with four or more arguments, so Bukkit shows the usage text.
        return false;
    }

    /**
     * Every message shares the same coloured "MW" prefix, built from § colour codes.
     */
    private void sendNoPermissionMessage(CommandSender commandSender) {
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7You don't have the permission to do that§8!");
    }

    private void sendOnlyPlayersMessage(CommandSender commandSender) {
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7Only players can do that§8!");
    }

    /**
     * The help text lists every subcommand whatever the sender's permissions, so a sender may see
     * commands they cannot run.
     */
    private void sendDescription(CommandSender commandSender) {
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bCreate §8[§bName§8] §8[§7Normal§8, §cNether§8, §eEnd§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bDelete §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bImport §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bUnload §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bSetSpawnLocation §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bResetSpawnLocation §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bTeleport §8[§bName§8]");
        commandSender.sendMessage("§8» §6MW §8§l┃ §7§7/MW §bList");
    }
}
