// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(Permission permission);
}
