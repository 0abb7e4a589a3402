// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.permissions;

// Who holds a permission that nobody was given: OP, operators only
public enum PermissionDefault {
	OP
}
