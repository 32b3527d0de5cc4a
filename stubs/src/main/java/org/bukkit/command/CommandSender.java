package org.bukkit.command;

/** Stand-in for the Bukkit API: whoever runs a command and gets its messages. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
