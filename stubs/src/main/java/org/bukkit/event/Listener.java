// Stand-in for the Bukkit API, written for this project from what CR calls: not Bukkit's code.
package org.bukkit.event;

public interface Listener {
}
