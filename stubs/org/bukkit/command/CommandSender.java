// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.command;

import org.jetbrains.annotations.NotNull;

public interface CommandSender {
    void sendMessage(@NotNull String message);

    boolean hasPermission(@NotNull String permission);
}
