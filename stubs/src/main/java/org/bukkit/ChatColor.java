// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit;

// Declared in the order of Minecraft's format codes 0-f
public enum ChatColor {
	BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
	DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

	public String toString() {
		return "\u00A7" + Integer.toHexString(ordinal());
	}
}
