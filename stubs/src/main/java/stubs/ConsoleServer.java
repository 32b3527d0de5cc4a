/*
 * Stands in for a server: it registers itself with Bukkit, makes the world "world", and puts each
 * plugin.yml command in its map before calling onEnable on the main class, since getCommand
 * reaches that map through Bukkit. Console lines then go to the console sender, which holds every
 * permission, or to a named player.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server: makes the world "world", loads the plug-in that plugin.yml on
 * the classpath names, and runs console lines: "op NAME", "NAME: LINE" as that player, or a command.
 */
public class ConsoleServer implements Server {
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public ConsoleServer(PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) ->
                commands.put(name, new PluginCommand(command.get("usage"))));
        ((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
        out.println("[SERVER] Enabled " + description.get("name") + "; type commands, or stop");
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.out.println("[SERVER] An internal error occurred: " + e);
            }
        }
    }

    /** Runs one console line. */
    public void run(String line) {
        if (line.startsWith("op ")) {
            String name = line.substring(3);
            operators.add(name);
            if (players.containsKey(name)) {
                players.get(name).setOp(true);
            }
            out.println("[SERVER] Made " + name + " a server operator");
            return;
        }
        int colon = line.indexOf(": ");
        CommandSender sender = colon < 0 ? console : player(line.substring(0, colon));
        String command = colon < 0 ? line : line.substring(colon + 2);
        dispatchCommand(sender, command.startsWith("/") ? command.substring(1) : command);
    }

    /** The online player of that name, who joins at the spawn of "world" the first time. */
    public Player player(String name) {
        return players.computeIfAbsent(name, key -> {
            Player player = new Player(key, worlds.get("world").getSpawnLocation(), out);
            player.setOp(operators.contains(key));
            return player;
        });
    }

    /**
     * Only an empty folder is made here, whereas a real server generates the world's files.
     */
    @Override
    public World createWorld(WorldCreator creator) {
        new File(System.getProperty("user.dir"), creator.name()).mkdirs();
        return worlds.computeIfAbsent(creator.name(), name -> new World(name, creator.environment()));
    }

    /**
     * The save flag is ignored, since these worlds have nothing to write, unlike a real server,
     * which saves the world first when it is true.
     */
    @Override
    public boolean unloadWorld(String name, boolean save) {
        // Like a real server, the main world and a world that holds a player stay loaded.
        if (name.equals("world") || players.values().stream().anyMatch(player -> player.getWorld().getName().equals(name))) {
            return false;
        }
        return worlds.remove(name) != null;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
