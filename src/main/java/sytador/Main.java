/*
 * Starts the plugin by writing the default config file if it is absent, building ConfigManager and
 * then MessageManager, which depends on it, registering the command handler and starting the
 * message timer. Shutdown cancels the timer.
 */
package sytador;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    private ConfigManager configManager;
    private MessageManager messageManager;
    
    @Override
    public void onEnable() {
        // Zapisz domyślny config jeśli nie istnieje
        saveDefaultConfig();
        
        // Inicjalizuj menedżery
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this, configManager);
        
        // Rejestruj komendy
        getCommand("automessage").setExecutor(new Commands(this, configManager, messageManager));
        // The executor and the completer are separate Commands objects, but both hold the same
        // manager instances and so see the same state.
        getCommand("automessage").setTabCompleter(new Commands(this, configManager, messageManager));
        
        // Uruchom automatyczne wiadomości
        messageManager.startAutoMessages();
        
        getLogger().info("SytaDor został włączony!");
    }
    
    @Override
    public void onDisable() {
        // Guards against an onEnable that failed before it created the manager.
        if (messageManager != null) {
            messageManager.stopAutoMessages();
        }
        getLogger().info("SytaDor został wyłączony!");
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public MessageManager getMessageManager() {
        return messageManager;
    }
}
