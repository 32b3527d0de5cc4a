/*
 * Drives the plug-in end to end: each test gets a fresh ConsoleServer writing into a byte buffer,
 * feeds it console lines through run, and checks the printed lines, loaded worlds and world
 * folders. A line led by a player's name runs as that player, who gets permissions only after an
 * op line. WorldContainer's map is static and outlives each server, so deleteWorlds tries to
 * delete each known world and its folder after every test.
 */
package net.torrelio.mutliworld.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.torrelio.mutliworld.objects.WorldContainer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ConsoleServer;

/** Runs /mw as typed at the console server, which loads the plug-in from plugin.yml. */
class MultiWorldCommandTest {
    private static final String PREFIX = "§8» §6MW §8§l┃ §7";
    /**
     * The line the console gets whenever the executor returns false, since PluginCommand.execute
     * then sends the plugin.yml usage with the typed label in place of <command>.
     */
    private static final String USAGE = "[CONSOLE] /mw create|delete|import|unload|setspawnlocation|resetspawnlocation|teleport|list [name] [normal|nether|end]";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new ConsoleServer(new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void deleteWorlds() {
        // Players go back to the main world first, since ConsoleServer.unloadWorld refuses a world
        // that holds a player, and deleteWorld then keeps both the world and its folder.
        server.getOnlinePlayers().forEach(player -> player.teleport(Bukkit.getWorld("world").getSpawnLocation()));
        // Copied because deleteWorld removes from this same map, and removing while iterating its
        // live values view would throw ConcurrentModificationException.
        new ArrayList<>(WorldContainer.getWorldContainerMap().values()).forEach(WorldContainer::deleteWorld);
    }

    /** The lines printed by the given console lines. */
    private List<String> run(String... lines) {
        // Drops earlier output, such as the server's start-up line, so only the messages of these
        // lines come back.
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        // One entry per println, so the server's own message for an op line is one of them, which
        // some tests cut off with subList.
        return output.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void startRegistersMwAndBareOrUnknownWordGetsHelp() {
        List<String> help = run("mw");
        // Eight help lines for the bare command, and the same list for an unknown single word
        // rather than the usage line.
        assertEquals(8, help.size());
        assertEquals("[CONSOLE] " + PREFIX + "§7/MW §bCreate §8[§bName§8] §8[§7Normal§8, §cNether§8, §eEnd§8]", help.get(0));
        assertEquals(help, run("mw foo"));
    }

    @Test
    void wrongArgumentCountsOrUnknownSubcommandGetUsage() {
        // Three arguments to teleport, an unknown subcommand with an argument, and four arguments
        // to create each end in the usage line.
        assertEquals(List.of(USAGE, USAGE, USAGE), run("mw teleport a b", "mw foo bar", "mw create a normal x"));
    }

    @Test
    void createMakesLoadedWorldsInEachEnvironmentAndListShowsThem() {
        assertEquals(List.of(), run("mw list"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7Please wait...", "[CONSOLE] " + PREFIX + "§aFinished!"), run("mw create alpha normal"));
        run("mw CREATE beta Nether", "mw create gamma end");
        assertEquals(World.Environment.NORMAL, Bukkit.getWorld("alpha").getEnvironment());
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("beta").getEnvironment());
        assertEquals(World.Environment.THE_END, Bukkit.getWorld("gamma").getEnvironment());
        // The stub's createWorld makes this folder under the working directory, which is where
        // deleteWorld later deletes it.
        assertTrue(new File("gamma").isDirectory());
        assertEquals(3, run("mw list").size());
    }

    @Test
    void createRefusesTakenNameBeforeUnknownType() {
        run("mw create alpha normal");
        // The taken name is reported even though water is no world type, so the name check runs
        // first.
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7There already exists a map called §balpha§8!"), run("mw create alpha water"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7There isn't a world type called §bwater"), run("mw create beta water"));
        assertNull(Bukkit.getWorld("beta"));
        assertEquals(1, run("mw list").size());
    }

    @Test
    void unloadKeepsFolderAndImportMakesTheWorldKnownAgain() {
        run("mw create alpha normal", "mw unload alpha");
        assertNull(Bukkit.getWorld("alpha"));
        assertTrue(new File("alpha").isDirectory());
        assertEquals(List.of(), run("mw list"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7The map §balpha§7 is not loaded§8!"), run("mw unload alpha"));

        run("mw import alpha");
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§8» §balpha"), run("mw list"));
        // subList skips the op line; the teleport works, so import loaded the world again.
        assertEquals(List.of("[Steve] " + PREFIX + "§7Successfully teleported to the world §balpha"), run("op Steve", "Steve: mw teleport alpha").subList(1, 2));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7The world §balpha§7 is already known§8!"), run("mw import alpha"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7The map §bnope§7 does not exist§8!"), run("mw import nope"));
    }

    @Test
    void teleportGoesToStoredSpawnUntilItIsReset() {
        // Steve's first line makes him join at the spawn of world, so the spawn stored for beta
        // lies in world.
        run("op Steve", "mw create alpha normal", "mw create beta normal", "Steve: mw setspawnlocation beta", "Steve: mw teleport alpha");
        assertEquals("alpha", server.player("Steve").getWorld().getName());

        assertEquals(List.of("[Steve] " + PREFIX + "§7Successfully teleported to the world §bbeta"), run("Steve: mw teleport beta"));
        // The stored spawn wins over beta's own, so Steve ends up in world.
        assertEquals("world", server.player("Steve").getWorld().getName());
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7Only players can do that§8!", "[CONSOLE] " + PREFIX + "§7Only players can do that§8!"), run("mw setspawnlocation beta", "mw teleport beta"));

        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7The worldspawn of §bbeta§7 was deleted successfully§8!"), run("mw resetspawnlocation beta"));
        assertEquals(List.of(), run("Steve: mw teleport beta"));
        assertEquals("beta", server.player("Steve").getWorld().getName());
    }

    @Test
    void spawnAndTeleportRefuseUnknownWorlds() {
        assertEquals(List.of(
                "[Steve] " + PREFIX + "§7There isn't a world type called §bnope",
                "[Steve] " + PREFIX + "§7A world called §bnope§7 could not be found§8!",
                "[CONSOLE] " + PREFIX + "§7A world called §bnope§7 could not be found§8!"),
                run("op Steve", "Steve: mw setspawnlocation nope", "Steve: mw teleport nope", "mw resetspawnlocation nope").subList(1, 4));
        assertEquals("world", server.player("Steve").getWorld().getName());
    }

    @Test
    void deleteIsRefusedWhilePlayedThenRemovesWorldAndFolder() {
        run("op Steve", "mw create alpha normal", "mw create beta normal", "Steve: mw teleport alpha");
        // Steve stands in alpha, so the unload inside deleteWorld is refused and both the world
        // and its folder stay.
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7Could not delete world §balpha§7 because players are playing on this map§8!"), run("mw delete alpha"));
        assertTrue(new File("alpha").isDirectory());

        run("Steve: mw teleport beta");
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7World §balpha§7 successfully deleted§8!"), run("mw delete alpha"));
        assertFalse(new File("alpha").exists());
        assertNull(Bukkit.getWorld("alpha"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§8» §bbeta"), run("mw list"));
        assertEquals(List.of("[CONSOLE] " + PREFIX + "§7This world does not exists§8!"), run("mw delete alpha"));
    }

    @Test
    void onlyOperatorsMayRunSubcommands() {
        // The Player stub grants permissions only to operators, and Alex is none yet.
        assertEquals(List.of("[Alex] " + PREFIX + "§7You don't have the permission to do that§8!"), run("Alex: mw create alpha normal"));
        assertNull(Bukkit.getWorld("alpha"));
        assertFalse(new File("alpha").exists());

        // Alex already joined on the line above, so the op line sets the flag on that existing
        // player.
        run("op Alex");
        assertEquals(List.of("[Alex] " + PREFIX + "§7Please wait...", "[Alex] " + PREFIX + "§aFinished!"), run("Alex: mw create alpha normal"));
    }
}
