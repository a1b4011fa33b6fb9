/*
 * Turns /ap arguments into calls on the shared ConfigManager and MessageManager, and reports each
 * outcome to the sender in chat. onCommand checks the permission, then picks a handler by the
 * lowercased first argument. Handlers parse the remaining arguments, store settings through
 * ConfigManager, which saves to disk at once, and use MessageManager to restart the timer or
 * broadcast. The ids printed by list are zero-based positions in the stored list, and remove, send
 * and the tab completer all use the same numbering. onTabComplete suggests subcommand names for
 * the first argument and values or ids for the second.
 */
package sytador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles every /ap subcommand and its tab completion. All subcommands, including help, need the
 * sytador.admin permission.
 */
public class Commands implements CommandExecutor, TabCompleter {
    
    private final Main plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    
    public Commands(Main plugin, ConfigManager configManager, MessageManager messageManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("sytador.admin")) {
            sender.sendMessage(ChatColor.RED + "Brak uprawnień! (sytador.admin)");
            return true;
        }
        
        // With no arguments, /ap behaves the same as /ap help.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        
        // Subcommand names match case-insensitively, so /ap RELOAD works; the remaining arguments
        // keep their case.
        switch (args[0].toLowerCase()) {
            case "reload":
                // Stops the timer, re-reads the config file from disk and starts the timer again,
                // so hand edits to the file take effect.
                messageManager.reload();
                sender.sendMessage(ChatColor.GREEN + "Konfiguracja SytaDor przeładowana!");
                break;
                
            case "on":
                // The flag must be stored before starting, because startAutoMessages returns
                // without scheduling anything while the stored flag is false.
                configManager.setEnabled(true);
                messageManager.startAutoMessages();
                sender.sendMessage(ChatColor.GREEN + "SytaDor włączony!");
                break;
                
            case "off":
                // Clearing the flag alone would silence the timer, which checks it before each
                // send; stopping also cancels the scheduled task.
                configManager.setEnabled(false);
                messageManager.stopAutoMessages();
                sender.sendMessage(ChatColor.YELLOW + "SytaDor wyłączony!");
                break;
                
            case "interval":
                handleInterval(sender, args);
                break;
                
            case "random":
                handleRandom(sender, args);
                break;
                
            case "list":
                handleList(sender);
                break;
                
            case "add":
                handleAdd(sender, args);
                break;
                
            case "remove":
                handleRemove(sender, args);
                break;
                
            case "test":
                handleTest(sender, args);
                break;
                
            case "send":
                handleSend(sender, args);
                break;
                
            case "clear":
                // The timer keeps running but sends nothing while the list is empty.
                configManager.setMessages(new ArrayList<>());
                sender.sendMessage(ChatColor.GREEN + "Wszystkie wiadomości wyczyszczone!");
                break;
                
            case "status":
                handleStatus(sender);
                break;
                
            case "help":
                sendHelp(sender);
                break;
                
            default:
                sender.sendMessage(ChatColor.RED + "Nieznana komenda! Użyj " + ChatColor.YELLOW + "/ap help" + ChatColor.RED + " lub " + ChatColor.YELLOW + "/sytador help");
                break;
        }
        
        return true;
    }
    
    /**
     * With no value it only reports the current interval; with one it accepts whole seconds of at
     * least 5, so 4 is refused and 5 is stored.
     */
    private void handleInterval(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Aktualny interval: " + ChatColor.WHITE + configManager.getInterval() + " sekund");
            sender.sendMessage(ChatColor.GRAY + "Użyj: " + ChatColor.YELLOW + "/ap interval <sekundy>");
            return;
        }
        
        try {
            // A non-numeric value such as "abc" throws here and is handled by the catch below.
            int seconds = Integer.parseInt(args[1]);
            if (seconds < 5) {
                sender.sendMessage(ChatColor.RED + "Minimalny interval to 5 sekund!");
                return;
            }
            // setInterval writes the file before reload re-reads it, so the restarted timer uses
            // the new value: 30 seconds becomes a 600-tick period.
            configManager.setInterval(seconds);
            messageManager.reload(); // Restart z nowym interwałem
            sender.sendMessage(ChatColor.GREEN + "Interval ustawiony na " + ChatColor.WHITE + seconds + ChatColor.GREEN + " sekund");
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Podaj poprawną liczbę sekund!");
        }
    }
    
    /**
     * With no value, reports the stored setting without changing it.
     */
    private void handleRandom(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Losowa kolejność: " + (configManager.isRandomOrder() ? ChatColor.GREEN + "włączona" : ChatColor.RED + "wyłączona"));
            return;
        }
        
        // Only "true" or "tak", in any case, turn random order on; any other word, such as "yes",
        // turns it off. No restart is needed, because the timer reads this setting before each
        // send.
        boolean random = args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("tak");
        configManager.setRandomOrder(random);
        sender.sendMessage(ChatColor.GREEN + "Losowa kolejność: " + (random ? ChatColor.GREEN + "włączona" : ChatColor.RED + "wyłączona"));
    }
    
    /**
     * Prints stored messages with zero-based ids, the numbers that remove and send take; an empty
     * list prints a hint instead of a header.
     */
    private void handleList(CommandSender sender) {
        List<String> messages = configManager.getMessages();
        if (messages.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "Brak wiadomości w SytaDor!");
            sender.sendMessage(ChatColor.GRAY + "Dodaj wiadomość: " + ChatColor.YELLOW + "/ap add <wiadomość>");
            return;
        }
        
        sender.sendMessage(ChatColor.GOLD + "=== Lista wiadomości SytaDor (" + messages.size() + ") ===");
        for (int i = 0; i < messages.size(); i++) {
            String msg = messages.get(i);
            // Konwertuj kolory dla podglądu
            String colored = ChatColor.translateAlternateColorCodes('&', msg);
            // Without the empty string, a ChatColor plus an int would not compile; with it the id
            // is appended as text, e.g. "0: " before the first message.
            sender.sendMessage(ChatColor.YELLOW + "" + i + ": " + ChatColor.RESET + colored);
        }
    }
    
    /**
     * Joins every argument after "add" with single spaces, so "/ap add &aWitaj na serwerze!"
     * stores "&aWitaj na serwerze!" with its & codes untranslated; translation happens only when
     * the text is shown or broadcast. New messages go to the end of the list and take the next id.
     */
    private void handleAdd(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Użycie: " + ChatColor.YELLOW + "/ap add <wiadomość>");
            sender.sendMessage(ChatColor.GRAY + "Przykład: " + ChatColor.YELLOW + "/ap add &aWitaj na serwerze!");
            return;
        }
        
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        configManager.addMessage(message);
        sender.sendMessage(ChatColor.GREEN + "Dodano wiadomość do SytaDor!");
    }
    
    /**
     * Checks the id against the current list before removing it; later messages then shift down,
     * so after removing id 1 the old id 2 becomes 1.
     */
    private void handleRemove(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Użycie: " + ChatColor.YELLOW + "/ap remove <id>");
            sender.sendMessage(ChatColor.GRAY + "ID znajdziesz w: " + ChatColor.YELLOW + "/ap list");
            return;
        }
        
        try {
            int index = Integer.parseInt(args[1]);
            List<String> messages = configManager.getMessages();
            if (index < 0 || index >= messages.size()) {
                sender.sendMessage(ChatColor.RED + "Nieprawidłowy ID! Użyj " + ChatColor.YELLOW + "/ap list");
                return;
            }
            // The text is read before removal so it can be echoed back, with colours translated.
            String removed = messages.get(index);
            configManager.removeMessage(index);
            sender.sendMessage(ChatColor.GREEN + "Usunięto wiadomość: " + ChatColor.translateAlternateColorCodes('&', removed));
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Podaj poprawny numer ID!");
        }
    }
    
    /**
     * Broadcasts arbitrary text to every online player without storing it; the text is joined from
     * the arguments in the same way as in add.
     */
    private void handleTest(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Użycie: " + ChatColor.YELLOW + "/ap test <wiadomość>");
            return;
        }
        
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        messageManager.sendTestMessage(message);
        sender.sendMessage(ChatColor.GREEN + "Wysłano testową wiadomość SytaDor!");
    }
    
    /**
     * Broadcasts one stored message immediately and leaves the position in the timer's sequential
     * order unchanged.
     */
    private void handleSend(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Użycie: " + ChatColor.YELLOW + "/ap send <id>");
            sender.sendMessage(ChatColor.GRAY + "ID znajdziesz w: " + ChatColor.YELLOW + "/ap list");
            return;
        }
        
        try {
            int index = Integer.parseInt(args[1]);
            // An id outside the list is refused, as in remove. A non-numeric id is caught below.
            if (index < 0 || index >= configManager.getMessages().size()) {
                sender.sendMessage(ChatColor.RED + "Nieprawidłowy ID! Użyj " + ChatColor.YELLOW + "/ap list");
                return;
            }
            messageManager.sendMessageByIndex(index);
            sender.sendMessage(ChatColor.GREEN + "Wysłano wiadomość o ID " + index + "!");
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Podaj poprawny numer ID!");
        }
    }
    
    /**
     * Each line reads its value fresh from the configuration, so it shows the latest change
     * without a restart.
     */
    private void handleStatus(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Status SytaDor ===");
        sender.sendMessage(ChatColor.YELLOW + "Status: " + (configManager.isEnabled() ? ChatColor.GREEN + "WŁĄCZONY" : ChatColor.RED + "WYŁĄCZONY"));
        sender.sendMessage(ChatColor.YELLOW + "Interval: " + ChatColor.WHITE + configManager.getInterval() + " sekund");
        sender.sendMessage(ChatColor.YELLOW + "Losowa kolejność: " + (configManager.isRandomOrder() ? ChatColor.GREEN + "TAK" : ChatColor.YELLOW + "NIE"));
        sender.sendMessage(ChatColor.YELLOW + "Liczba wiadomości: " + ChatColor.WHITE + configManager.getMessages().size());
    }
    
    /**
     * The help text is fixed and kept apart from the dispatch in onCommand and the names in
     * onTabComplete, so a new subcommand must be added in all three places.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== SytaDor - Pomoc ===");
        sender.sendMessage(ChatColor.YELLOW + "/ap reload" + ChatColor.GRAY + " - Przeładuj konfigurację");
        sender.sendMessage(ChatColor.YELLOW + "/ap on/off" + ChatColor.GRAY + " - Włącz/wyłącz auto wiadomości");
        sender.sendMessage(ChatColor.YELLOW + "/ap interval <sekundy>" + ChatColor.GRAY + " - Ustaw interval");
        sender.sendMessage(ChatColor.YELLOW + "/ap random <true/false>" + ChatColor.GRAY + " - Losowa kolejność");
        sender.sendMessage(ChatColor.YELLOW + "/ap list" + ChatColor.GRAY + " - Pokaż listę wiadomości");
        sender.sendMessage(ChatColor.YELLOW + "/ap add <wiadomość>" + ChatColor.GRAY + " - Dodaj wiadomość");
        sender.sendMessage(ChatColor.YELLOW + "/ap remove <id>" + ChatColor.GRAY + " - Usuń wiadomość");
        sender.sendMessage(ChatColor.YELLOW + "/ap test <wiadomość>" + ChatColor.GRAY + " - Wyślij testową wiadomość");
        sender.sendMessage(ChatColor.YELLOW + "/ap send <id>" + ChatColor.GRAY + " - Wyślij konkretną wiadomość");
        sender.sendMessage(ChatColor.YELLOW + "/ap clear" + ChatColor.GRAY + " - Wyczyść wszystkie wiadomości");
        sender.sendMessage(ChatColor.YELLOW + "/ap status" + ChatColor.GRAY + " - Pokaż status");
        sender.sendMessage(ChatColor.YELLOW + "/ap help" + ChatColor.GRAY + " - Pokaż tę pomoc");
        // The & prefix named here is the one translateAlternateColorCodes converts when messages
        // are listed or sent.
        sender.sendMessage(ChatColor.GRAY + "Użyj & dla kolorów: &a=zielony &b=niebieski &c=czerwony");
        sender.sendMessage(ChatColor.GRAY + "Alternatywna komenda: " + ChatColor.YELLOW + "/sytador");
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // The first argument is matched by prefix against the lowercased input, so "re" offers
        // reload and remove, and an empty argument offers all thirteen names.
        if (args.length == 1) {
            List<String> commands = Arrays.asList("reload", "on", "off", "interval", "random", "list", "add", "remove", "test", "send", "clear", "status", "help");
            for (String command : commands) {
                if (command.startsWith(args[0].toLowerCase())) {
                    completions.add(command);
                }
            }
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            // The true/false pair is offered whatever has been typed, without prefix filtering.
            if (subCommand.equals("random")) {
                completions.add("true");
                completions.add("false");
            } else if (subCommand.equals("send") || subCommand.equals("remove")) {
                List<String> messages = configManager.getMessages();
                for (int i = 0; i < messages.size(); i++) {
                    completions.add(String.valueOf(i));
                }
            }
        }
        
        // Other subcommands and any later arguments get an empty list.
        return completions;
    }
}
