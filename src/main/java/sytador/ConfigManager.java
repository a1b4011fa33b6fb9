/*
 * Reads and writes the plugin's settings and message list in its FileConfiguration, keeping a
 * reference that is refreshed on reload. Each setter stores its key under settings or messages and
 * saves the file at once. Getters fall back to defaults when a key is missing: 60 seconds, random
 * order off, enabled on.
 */
package sytador;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;

public class ConfigManager {
    
    @NotNull
    private final Main plugin;
    private FileConfiguration config;
    
    public ConfigManager(@NotNull Main plugin) {
        this.plugin = plugin;
        loadConfig();
    }
    
    public void loadConfig() {
        config = plugin.getConfig();
    }
    
    /**
     * The cached reference must be fetched again after the plugin reloads, because getConfig then
     * returns the newly loaded configuration.
     */
    public void reloadConfig() {
        plugin.reloadConfig();
        loadConfig();
    }
    
    public void saveConfig() {
        plugin.saveConfig();
    }
    
    public int getInterval() {
        return config.getInt("settings.interval", 60);
    }
    
    public void setInterval(int seconds) {
        config.set("settings.interval", seconds);
        saveConfig();
    }
    
    public boolean isRandomOrder() {
        return config.getBoolean("settings.random-order", false);
    }
    
    public void setRandomOrder(boolean random) {
        config.set("settings.random-order", random);
        saveConfig();
    }
    
    public boolean isEnabled() {
        return config.getBoolean("settings.enabled", true);
    }
    
    public void setEnabled(boolean enabled) {
        config.set("settings.enabled", enabled);
        saveConfig();
    }
    
    public List<String> getMessages() {
        return config.getStringList("messages");
    }
    
    public void setMessages(List<String> messages) {
        config.set("messages", messages);
        saveConfig();
    }
    
    /**
     * Each change is a read-modify-write: the list is fetched, changed, then stored and saved
     * whole through setMessages.
     */
    public void addMessage(String message) {
        List<String> messages = getMessages();
        messages.add(message);
        setMessages(messages);
    }
    
    public void removeMessage(int index) {
        List<String> messages = getMessages();
        // An out-of-range index is silently ignored; getMessage likewise returns null, which
        // sendMessageByIndex checks for.
        if (index >= 0 && index < messages.size()) {
            messages.remove(index);
            setMessages(messages);
        }
    }
    
    public String getMessage(int index) {
        List<String> messages = getMessages();
        if (index >= 0 && index < messages.size()) {
            return messages.get(index);
        }
        return null;
    }
    
    public FileConfiguration getConfig() {
        return config;
    }
}
