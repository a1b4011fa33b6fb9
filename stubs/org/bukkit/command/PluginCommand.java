// Stand-in for the Bukkit server API, which no registry here serves: a command from plugin.yml,
// handed to the plug-in's executor and tab completer.
package org.bukkit.command;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(@NotNull String name, @NotNull List<String> aliases) {
        super(name, aliases);
    }

    public void setExecutor(@NotNull CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(@NotNull TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(@NotNull CommandSender sender, @NotNull String label, @NotNull String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String label, @NotNull String[] args) {
        return completer.onTabComplete(sender, this, label, args);
    }
}
