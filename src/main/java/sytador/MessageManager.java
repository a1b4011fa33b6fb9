/*
 * Broadcasts stored messages to online players from a repeating scheduler task, either in stored
 * order or at random. startAutoMessages cancels any running task before scheduling a new one, so
 * at most one timer exists. reload chains stop, a config re-read and start. Manual sends use the
 * same broadcast path, which also logs the text to the console without colour codes.
 */
package sytador;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

public class MessageManager {
    
    @NotNull private final Main plugin;
    @NotNull private final ConfigManager configManager;
    private BukkitTask messageTask;
    /**
     * Position in sequential order; only timer sends in non-random mode advance it.
     */
    private int currentIndex = 0;
    private final Random random = new Random();
    
    public MessageManager(@NotNull Main plugin, @NotNull ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }
    
    public void startAutoMessages() {
        stopAutoMessages();
        
        if (!configManager.isEnabled()) {
            return;
        }
        
        // Minecraft runs 20 ticks per second, so 60 seconds gives 1200 ticks; toIntExact throws
        // instead of wrapping if the product exceeds the int range.
        int interval = Math.toIntExact(configManager.getInterval() * 20L); // Convert to ticks
        
        // The same value serves as delay and period, so the first message arrives one full
        // interval after start; the enabled flag is checked again on each run.
        messageTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (configManager.isEnabled()) {
                sendNextMessage();
            }
        }, interval, interval);
        
        plugin.getLogger().info("AutoMessages uruchomione co " + configManager.getInterval() + " sekund");
    }
    
    public void stopAutoMessages() {
        if (messageTask != null) {
            messageTask.cancel();
            messageTask = null;
        }
    }
    
    private void sendNextMessage() {
        List<String> messages = configManager.getMessages();
        if (messages.isEmpty()) {
            return;
        }
        
        String message;
        
        if (configManager.isRandomOrder()) {
            message = messages.get(random.nextInt(messages.size()));
        } else {
            // Taking the modulo when reading keeps the index valid after the list shrinks: with
            // currentIndex 4 and two messages left, message 0 is sent and the index becomes 1.
            message = messages.get(currentIndex % messages.size());
            currentIndex = (currentIndex + 1) % messages.size();
        }
        
        sendToAllPlayers(message);
    }
    
    private void sendToAllPlayers(String message) {
        // Konwertuj kolory
        String formatted = ChatColor.translateAlternateColorCodes('&', message);
        
        // Wyślij do wszystkich graczy
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(formatted);
        }
        
        // Log w konsoli
        plugin.getLogger().info("Wysłano wiadomość: " + ChatColor.stripColor(formatted));
    }
    
    public void sendTestMessage(String message) {
        sendToAllPlayers(message);
    }
    
    public void sendMessageByIndex(int index) {
        String message = configManager.getMessage(index);
        if (message != null) {
            sendToAllPlayers(message);
        }
    }
    
    public void reload() {
        stopAutoMessages();
        configManager.reloadConfig();
        startAutoMessages();
    }
}
