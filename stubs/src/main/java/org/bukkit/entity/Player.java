// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

// A player online on the stand-in server: what is sent to them is printed as "[name] message"
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(Permission permission) {
		return op || permission.getDefault() != PermissionDefault.OP;
	}
}
