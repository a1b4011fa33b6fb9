// Stand-in for the Bukkit server API, which no registry here serves: the colours the plug-in uses.
package org.bukkit;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public enum ChatColor {
    RED('c'), GREEN('a'), YELLOW('e'), GRAY('7'), GOLD('6'), WHITE('f'), RESET('r');

    private static final String CODES = "[0-9a-fk-orA-FK-OR]";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    /** Turns altColorChar followed by a format code into § and that code; leaves it elsewhere. */
    public static String translateAlternateColorCodes(char altColorChar, @NotNull String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(" + CODES + ")", "§$1");
    }

    public static String stripColor(@NotNull String input) {
        return input.replaceAll("§" + CODES, "");
    }
}
