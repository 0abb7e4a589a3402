// Stand-in for the Minecraft (CraftBukkit) server and its Bukkit Server API, written for this project:
// not the game. It loads the plug-in that plugin.yml names and drives it from console lines:
// "join NAME", "op NAME", "NAME /command args", "NAME chat text" and "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	private final PrintStream out;
	private JavaPlugin plugin;

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	// Creates the plug-in that plugin.yml names, with its data folder plugins/<name>/ under root, and enables it
	public void enable(File root) throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.get("name")));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new Command((String) name));
		}
		plugin.onEnable();
	}

	// Carries out one console line; false once the server has stopped
	public boolean handle(String line) throws Exception {
		String[] words = line.trim().split(" ", 2);
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		}
		if (words.length < 2) {
			out.println("Lines: join NAME | op NAME | NAME /command args | NAME text | stop");
		}
		else if (words[0].equals("join")) {
			// Here the player is already online when the login event runs, unlike Bukkit, where a
			// player logging in is not yet among the online players.
			players.put(words[1], new Player(words[1], out));
			pluginManager.callEvent(new PlayerLoginEvent(players.get(words[1])));
		}
		else if (!players.containsKey(words[0].equals("op") ? words[1] : words[0])) {
			out.println("No such player online");
		}
		else if (words[0].equals("op")) {
			players.get(words[1]).setOp(true);
		}
		else if (words[1].startsWith("/")) {
			String[] args = words[1].substring(1).split(" +");
			Command command = commands.get(args[0].toLowerCase());
			if (command == null) {
				players.get(words[0]).sendMessage("Unknown command. Type \"/help\" for help.");
			}
			else {
				plugin.onCommand(players.get(words[0]), command, args[0], Arrays.copyOfRange(args, 1, args.length));
			}
		}
		else {
			PlayerChatEvent event = new PlayerChatEvent(players.get(words[0]), words[1]);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player player : getOnlinePlayers()) {
					player.sendMessage("<" + words[0] + "> " + words[1]);
				}
			}
		}
		return true;
	}

	// Runs in the working directory, reading console lines until "stop" or the end of input
	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		server.enable(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while (server.handle(line == null ? "stop" : line));
	}
}
