// Stand-in for the Bukkit server API, which no registry here serves: a command's name and aliases.
package org.bukkit.command;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class Command {
    @NotNull private final String name;
    @NotNull private final List<String> aliases;

    protected Command(@NotNull String name, @NotNull List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
