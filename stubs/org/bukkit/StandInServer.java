// Stand-in server, not a Minecraft server: it does the host's part for this plug-in alone. It loads
// the plug-in that plugin.yml names, advances the scheduler 20 ticks a second, runs each line read
// from standard input as a command, and stops at the line "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private static final long TICK_NANOS = 50_000_000L;

    @NotNull final BukkitScheduler scheduler = new BukkitScheduler();
    @NotNull public final List<OnlinePlayer> players = new ArrayList<>();
    @NotNull public final Sender console = new Sender("", true);
    /** The plug-in's log messages, in order. */
    @NotNull public final List<String> log = new ArrayList<>();
    @NotNull public final JavaPlugin plugin;
    /** Each command under its name and its aliases. */
    @NotNull private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Loads and enables the plug-in, its data folder in pluginsFolder, with these players online. */
    @SuppressWarnings("unchecked")
    public StandInServer(@NotNull File pluginsFolder, @NotNull String... playerNames) throws IOException, ReflectiveOperationException {
        Bukkit.server = this;
        for (String name : playerNames) {
            players.add(new OnlinePlayer(name));
        }
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((commandName, properties) -> {
            PluginCommand command = new PluginCommand(commandName, (List<String>) properties.getOrDefault("aliases", List.of()));
            commands.put(command.getName(), command);
            command.getAliases().forEach(alias -> commands.put(alias, command));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), commands);
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
                System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.onEnable();
    }

    /** Runs a typed line, "[Name: ][/]label args", as the console or that player; a Tab at its end completes it. */
    public void handle(@NotNull String line) {
        Sender sender = console;
        for (OnlinePlayer player : players) {
            if (line.startsWith(player.name + ":")) {
                sender = player;
                line = line.substring(player.name.length() + 1).stripLeading();
            }
        }
        if (line.endsWith("\t")) {
            System.out.println(complete(sender, line.substring(0, line.length() - 1)));
        } else {
            dispatch(sender, line);
        }
    }

    public void dispatch(@NotNull CommandSender sender, @NotNull String text) {
        String[] words = text.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Nieznana komenda serwera: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The completions for text; a trailing space starts an empty last argument. */
    public List<String> complete(@NotNull CommandSender sender, @NotNull String text) {
        String[] words = text.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Starts the server in the working directory; the arguments are the names of online players. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), args);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // Ticks and typed lines take turns on this thread, as on a server.
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += TICK_NANOS;
            } else if (line.equals("stop")) {
                break;
            } else {
                try {
                    server.handle(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        server.stop();
    }

    /** The console, which has every permission, or an online player; each prints what it receives. */
    public static class Sender implements CommandSender {
        @NotNull public final List<String> received = new ArrayList<>();
        @NotNull private final String prefix;
        private final boolean admin;

        Sender(@NotNull String prefix, boolean admin) {
            this.prefix = prefix;
            this.admin = admin;
        }

        @Override
        public void sendMessage(@NotNull String message) {
            received.add(message);
            System.out.println(prefix + message);
        }

        @Override
        public boolean hasPermission(@NotNull String permission) {
            return admin;
        }
    }

    /** A player who is not an operator. */
    public static class OnlinePlayer extends Sender implements Player {
        @NotNull public final String name;

        OnlinePlayer(@NotNull String name) {
            super("[" + name + "] ", false);
            this.name = name;
        }
    }
}
