// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.permissions;

// Only the default is kept: no permissions are assigned beyond it
public class Permission {
	private final PermissionDefault defaultValue;

	public Permission(String name, String description, PermissionDefault defaultValue) {
		this.defaultValue = defaultValue;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}
}
