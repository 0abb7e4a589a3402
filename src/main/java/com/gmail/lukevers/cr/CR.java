/*
 * A Bukkit plugin that splits server chat into named rooms and gives each player a name color. It
 * keeps all state in the plugin config: CR.Player.<name> holds the room, CC.Player.<name> the
 * color, BANNED.<COLOR> holds "true" or "false", and DEFAULT_color the fallback color. The /cr
 * command handler edits these entries, the login handler seeds missing ones, and the chat handler
 * reads them to reroute messages. Most entry points call reloadConfig first and saveConfig last,
 * so edits to the file on disk are seen and each change is written back at once. Room names match
 * without regard to case, and "Default" means ordinary server-wide chat.
 */
package com.gmail.lukevers.cr;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin and as its own event listener; onEnable registers it, which is what
 * makes the two EventHandler methods fire.
 */
public class CR extends JavaPlugin implements Listener {
	
	Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * These three permissions default to operators only; the second help page and the ban, unban
	 * and default color subcommands check them.
	 */
	public static Permission BAN_COLOR_PERM = new Permission("CR.bancolor", "Bans a certain color from chatrooms" , PermissionDefault.OP);
	public static Permission UNBAN_COLOR_PERM = new Permission("CR.unbancolor", "Unbans a certain color from chatrooms" , PermissionDefault.OP);
	public static Permission SET_DEFAULT_COLOR_PERM = new Permission("CR.setdefault", "Allows setting the default chatroom color" , PermissionDefault.OP);
	
	/**
	 * Writes the in-memory config to disk on shutdown so the last command's changes are kept.
	 */
	public void onDisable() {
		log.info("CR disabled!");
		saveConfig();
	}
	
	/**
	 * Listeners are registered, then checkBanned seeds and saves the ban entries, then the config
	 * is reloaded and DEFAULT_color is set to GREEN only if absent, so an admin's chosen default
	 * survives restarts.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		checkBanned();
		reloadConfig();
		if (getConfig().getString("DEFAULT_color") == null) {
			getConfig().set("DEFAULT_color", "GREEN");
		}
		saveConfig();
		log.info("CR enabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel,
			String[] args) {
		
		// Reloading first makes manual edits to the file visible; the save just before returning
		// writes back whatever this command changed.
		reloadConfig();
		
		// These sixteen names equal the ChatColor constant names and are the only colors accepted;
		// input is upper-cased before lookup, so "dark_red" becomes "DARK_RED" and is accepted.
		ArrayList<String> colors = new ArrayList<String>();
		colors.add("AQUA");
		colors.add("BLACK");
		colors.add("BLUE");
		colors.add("DARK_AQUA");
		colors.add("DARK_BLUE");
		colors.add("DARK_GRAY");
		colors.add("DARK_GREEN");
		colors.add("DARK_PURPLE");
		colors.add("DARK_RED");
		colors.add("GOLD");
		colors.add("GRAY");
		colors.add("GREEN");
		colors.add("LIGHT_PURPLE");
		colors.add("RED");
		colors.add("WHITE");
		colors.add("YELLOW");
		
		// Branches are tested in order, so the words show, who, list, ls, banned, ban, help, h and
		// color never reach the final branch: "/cr list" lists rooms instead of joining a room
		// called list.
		if (cmd.getName().equalsIgnoreCase("cr") && args.length == 0) {
			getConfig().set("CR.Player." + sender.getName(), "Default");
			sender.sendMessage(ChatColor.DARK_AQUA + "Success! You have changed your chat room to Default");
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args.length == 1 && (args[0].equalsIgnoreCase("show") || args[0].equalsIgnoreCase("who"))) {
			showGroupMembers(getGroup((Player) sender), sender);
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args.length == 1 && (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("ls"))) {
			getCurrentRooms(sender);
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args.length == 1 && (args[0].equalsIgnoreCase("banned") || args[0].equalsIgnoreCase("ban"))) {
			ArrayList<String> bannedcolors = new ArrayList<String>();
			for (int i=0; i<colors.size(); i++) {
				// Only an entry equal to "true" in any case counts as banned; the entries come
				// from checkBanned or the ban and unban subcommands.
				if (getConfig().getString("BANNED." + colors.get(i)).equalsIgnoreCase("true")) {
					bannedcolors.add(colors.get(i));
				}
			}
			if (bannedcolors.size() > 0) {
				// The list prints in ArrayList form, for example [RED, BLUE].
				sender.sendMessage(ChatColor.GRAY + "Banned chatroom colors: " + ChatColor.WHITE + bannedcolors);
			}
			else {
				sender.sendMessage(ChatColor.GRAY + "Banned chatroom colors: " + ChatColor.WHITE + "none!");
			}
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args.length >= 1 && (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h"))) {
			if (args.length == 1) {
				sender.sendMessage(ChatColor.GOLD + "=================Chat Room Help (1/2)=================");
				sender.sendMessage(ChatColor.GRAY + "/cr" + ChatColor.YELLOW + " - Sets chatroom to Default");
				sender.sendMessage(ChatColor.GRAY + "/cr list" + ChatColor.YELLOW + " - Lists current chatrooms in use");
				sender.sendMessage(ChatColor.GRAY + "/cr help" + ChatColor.YELLOW + " - Shows the chatroom help");
				sender.sendMessage(ChatColor.GRAY + "/cr show" + ChatColor.YELLOW + " - Shows who is in your current chatroom");
				sender.sendMessage(ChatColor.GRAY + "/cr color " + ChatColor.WHITE + "<color>" + ChatColor.YELLOW + " - Sets chatroom color to " + ChatColor.WHITE + "<color>");
				sender.sendMessage(ChatColor.GRAY + "/cr " + ChatColor.WHITE + "<text>" + ChatColor.YELLOW + " - Creates/sets your chatroom to " + ChatColor.WHITE + "<text>");
				sender.sendMessage(ChatColor.GRAY + "/cr banned" + ChatColor.YELLOW + " - Shows the banned chatroom colors");
			}
			else if (args.length == 2) {
				sender.sendMessage(ChatColor.GOLD + "=================Chat Room Help (2/2)=================");
				sender.sendMessage(ChatColor.GRAY + "/cr ls" + ChatColor.YELLOW + " - Lists current chatrooms in use");
				sender.sendMessage(ChatColor.GRAY + "/cr h" + ChatColor.YELLOW + " - Shows the chatroom help");
				sender.sendMessage(ChatColor.GRAY + "/cr color" + ChatColor.YELLOW + " - Shows available colors to set your name");
				sender.sendMessage(ChatColor.GRAY + "/cr who" + ChatColor.YELLOW + " - Shows who is in your current chatroom");
				sender.sendMessage(ChatColor.GRAY + "/cr ban" + ChatColor.YELLOW + " - Shows the banned chatroom colors");
				if (sender.hasPermission(BAN_COLOR_PERM)) {
					sender.sendMessage(ChatColor.GRAY + "/cr color ban " + ChatColor.WHITE + "<color>" + ChatColor.YELLOW + " - Bans a certain color from chatrooms");
				}
				if (sender.hasPermission(UNBAN_COLOR_PERM)) {
					sender.sendMessage(ChatColor.GRAY + "/cr color unban " + ChatColor.WHITE + "<color>" + ChatColor.YELLOW + " - Unbans a certain color from chatrooms");
				}
				if (sender.hasPermission(SET_DEFAULT_COLOR_PERM)) {
					sender.sendMessage(ChatColor.GRAY + "/cr color default " + ChatColor.WHITE + "<color>" + ChatColor.YELLOW + " - Sets default chatroom color");
				}
			}
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args[0].equalsIgnoreCase("color")) {
			if (args.length == 1) {
				sender.sendMessage(ChatColor.GOLD + "Chat colors: " + ChatColor.GRAY + "(including possible banned colors)");
				sender.sendMessage(ChatColor.AQUA + "Aqua, " + ChatColor.BLACK + "Black, " + ChatColor.BLUE + "Blue, " + ChatColor.DARK_AQUA + "Dark_Aqua, " + ChatColor.DARK_BLUE + "Dark_Blue, " + ChatColor.DARK_GRAY + "Dark_Gray, " + ChatColor.DARK_GREEN + "Dark_Green, " + ChatColor.DARK_PURPLE + "Dark_Purple, " + ChatColor.DARK_RED + "Dark_Red, " + ChatColor.GOLD + "Gold, " + ChatColor.GRAY + "Gray, " + ChatColor.GREEN + "Green, " + ChatColor.LIGHT_PURPLE + "Light_Purple, " + ChatColor.RED + "Red, " + ChatColor.WHITE + "White, " + ChatColor.YELLOW + "Yellow");
			}
			else if (args.length == 2) {
				if (colors.contains(args[1].toUpperCase())) {
					// A color is allowed only when its ban entry reads "false". The player's text
					// is stored as typed, which works because getCC compares without regard to
					// case.
					if (getConfig().getString("BANNED." + args[1].toUpperCase()).equalsIgnoreCase("false")) {
						getConfig().set("CC.Player." + sender.getName(), args[1]);
						// getCC reads the value just set in memory, so the confirmation already
						// shows the new color.
						sender.sendMessage("Your chat color has been changed to: " + getCC(sender.getName()) + args[1]);
					}
					else {
						sender.sendMessage(ChatColor.RED + "The chat color " + args[1] + " has been banned!");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "I'm sorry, but that color does not exist.");
				}
			}
			else if (args.length == 3 && args[1].equalsIgnoreCase("ban")) {
				if (sender.hasPermission(BAN_COLOR_PERM)) {
					if (colors.contains(args[2].toUpperCase())) {
						// The key is upper-cased so it matches the keys checkBanned seeds and the
						// banned listing reads.
						getConfig().set("BANNED." + args[2].toUpperCase(), "true");
						sender.sendMessage(ChatColor.RED + "The color " + args[2] + " has been banned from chatrooms!");
					}
					else {
						sender.sendMessage(ChatColor.RED + "I'm sorry, but that color does not exist.");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to do this.");
				}
			}
			else if (args.length == 3 && args[1].equalsIgnoreCase("unban")) {
				if (sender.hasPermission(UNBAN_COLOR_PERM)) {
					if (colors.contains(args[2].toUpperCase())) {
						// Writing "false" rather than removing the key keeps the entry present for
						// the ban checks above.
						getConfig().set("BANNED." + args[2].toUpperCase(), "false");
						sender.sendMessage(ChatColor.RED + "The color " + args[2] + " has been unbanned from chatrooms!");
					}
					else {
						sender.sendMessage(ChatColor.RED + "I'm sorry, but that color does not exist.");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to do this.");
				}
			}
			else if (args.length == 3 && args[1].equalsIgnoreCase("default")) {
				if (sender.hasPermission(SET_DEFAULT_COLOR_PERM)) {
					if (colors.contains(args[2].toUpperCase())) {
						// The new default reaches players whose color is seeded at a later login
						// and any lookup with no CC.Player entry; players already seeded keep
						// their stored color.
						getConfig().set("DEFAULT_color", args[2]);
						sender.sendMessage(ChatColor.RED + "The color " + args[2] + " has been set as the default chatroom color!");
					}
					else {
						sender.sendMessage(ChatColor.RED + "I'm sorry, but that color does not exist.");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to do this.");
				}
			}
		}
		else if (cmd.getName().equalsIgnoreCase("cr") && args.length == 1) {
			// Any other single word creates or joins a room; a room exists only as this stored
			// value, so "/cr Mining" puts the sender in Mining.
			getConfig().set("CR.Player." + sender.getName(), args[0]);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_AQUA + "Success! You have changed your chat room to " + args[0]);
		}
		saveConfig();
		return true;
	}
	
	// Chat from players outside the Default room goes only to members of their room
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(PlayerChatEvent event) {
		reloadConfig();
		// A player with no room entry counts as Default and chats normally; only players in a
		// named room are rerouted.
		if (!getConfig().getString("CR.Player." + event.getPlayer().getName(), "Default").equalsIgnoreCase("Default")) {
			// The speaker's name appears in their color, followed by the text in white.
			String msg = getCC(event.getPlayer().getName()) + event.getPlayer().getName() + ": " + ChatColor.WHITE + event.getMessage();
			sendtoGroup(getGroup(event.getPlayer()), msg, event.getPlayer().getName());
			// Cancelling stops the server's normal broadcast, so only members of the room see the
			// line; HIGHEST priority makes this run after lower-priority listeners.
			event.setCancelled(true);
			saveConfig();
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLogin(PlayerLoginEvent event) {
		reloadConfig();
		// Entries are filled in only when missing, so a player's room and color survive a relog.
		if (getConfig().getString("CR.Player." + event.getPlayer().getName()) == null) {
			getConfig().set("CR.Player." + event.getPlayer().getName(), "Default");
		}
		if (getConfig().getString("CC.Player." + event.getPlayer().getName()) == null) {
			// Copies the default as it stands at this login; a later change to DEFAULT_color does
			// not touch this stored value.
			getConfig().set("CC.Player." + event.getPlayer().getName(), getConfig().getString("DEFAULT_color"));
		}
		saveConfig();
	}
	
	/**
	 * Sends to each online player whose stored room equals the group without regard to case, the
	 * speaker included, since their own room matches.
	 */
	public void sendtoGroup(String group, String msg, String player) {
		Player[] players = getServer().getOnlinePlayers();
		for (int i=0; i<players.length; i++) {
			if (getConfig().getString("CR.Player." + players[i].getName(), "Default").equalsIgnoreCase(group)) {
				players[i].sendMessage(msg);
				saveConfig();
			}
		}
	}
	
	/**
	 * Only online players are counted. The duplicate check is case-sensitive, so "Mining" and
	 * "mining" are both listed even though sendtoGroup treats them as one room.
	 */
	public void getCurrentRooms (CommandSender sender) {
		ArrayList<String> current = new ArrayList<String>();
		Player[] player = getServer().getOnlinePlayers();
		for (int i=0; i<player.length; i++) {
			if (!current.contains(getConfig().getString("CR.Player." + player[i].getName(), "Default"))){
				current.add(getConfig().getString("CR.Player." + player[i].getName(), "Default"));
			}
		}
		sender.sendMessage(ChatColor.GRAY + "Current chatrooms in use: " + ChatColor.WHITE + current);
	}
	
	/**
	 * Lists online players in the given room; offline players with a stored room are not shown.
	 */
	public void showGroupMembers (String group, CommandSender sender) {
		ArrayList<String> players = new ArrayList<String>();
		Player[] player = getServer().getOnlinePlayers();
		for (int i=0; i<player.length; i++) {
			if (getConfig().getString("CR.Player." + player[i].getName(), "Default").equalsIgnoreCase(group)){
				players.add(player[i].getName());
			}
		}
		sender.sendMessage(ChatColor.GRAY + "Current chatroom members: " + ChatColor.WHITE + players.toString());
	}
	
	/**
	 * Falls back to "Default" when the player has no room entry.
	 */
	public String getGroup(Player player) {
		String group = getConfig().getString("CR.Player." + player.getName(), "Default");
		saveConfig();
		return group;
	}
	
	public ChatColor getCC (String player) {
		// With no CC.Player entry the current DEFAULT_color is used; for example a stored
		// "dark_red" maps to DARK_RED through the case-insensitive checks below.
		String color = getConfig().getString("CC.Player." + player, getConfig().getString("DEFAULT_color"));
		if (color.equalsIgnoreCase("AQUA")) {
			return ChatColor.AQUA;
		}
		if (color.equalsIgnoreCase("BLACK")) {
			return ChatColor.BLACK;
		}
		if (color.equalsIgnoreCase("BLUE")) {
			return ChatColor.BLUE;
		}
		if (color.equalsIgnoreCase("DARK_AQUA")) {
			return ChatColor.DARK_AQUA;
		}
		if (color.equalsIgnoreCase("DARK_BLUE")) {
			return ChatColor.DARK_BLUE;
		}
		if (color.equalsIgnoreCase("DARK_GRAY")) {
			return ChatColor.DARK_GRAY;
		}
		if (color.equalsIgnoreCase("DARK_GREEN")) {
			return ChatColor.DARK_GREEN;
		}
		if (color.equalsIgnoreCase("DARK_PURPLE")) {
			return ChatColor.DARK_PURPLE;
		}
		if (color.equalsIgnoreCase("DARK_RED")) {
			return ChatColor.DARK_RED;
		}
		if (color.equalsIgnoreCase("GOLD")) {
			return ChatColor.GOLD;
		}
		if (color.equalsIgnoreCase("GRAY")) {
			return ChatColor.GRAY;
		}
		if (color.equalsIgnoreCase("GREEN")) {
			return ChatColor.GREEN;
		}
		if (color.equalsIgnoreCase("LIGHT_PURPLE")) {
			return ChatColor.LIGHT_PURPLE;
		}
		if (color.equalsIgnoreCase("RED")) {
			return ChatColor.RED;
		}
		if (color.equalsIgnoreCase("WHITE")) {
			return ChatColor.WHITE;
		}
		if (color.equalsIgnoreCase("YELLOW")) {
			return ChatColor.YELLOW;
		}
		// A stored name that matches none of the sixteen colors renders as white.
		return ChatColor.WHITE;
	}
	
	// Fills in a "false" ban entry for every color missing from the config
	public void checkBanned() {
		// Reloading first means any value already in the file is kept; only absent keys get
		// "false", so existing bans are never cleared.
		reloadConfig();
		if (getConfig().getString("BANNED.AQUA") == null) {
			getConfig().set("BANNED.AQUA", "false");
		}
		if (getConfig().getString("BANNED.BLACK") == null) {
			getConfig().set("BANNED.BLACK", "false");
		}
		if (getConfig().getString("BANNED.BLUE") == null) {
			getConfig().set("BANNED.BLUE", "false");
		}
		if (getConfig().getString("BANNED.DARK_AQUA") == null) {
			getConfig().set("BANNED.DARK_AQUA", "false");
		}
		if (getConfig().getString("BANNED.DARK_BLUE") == null) {
			getConfig().set("BANNED.DARK_BLUE", "false");
		}
		if (getConfig().getString("BANNED.DARK_GRAY") == null) {
			getConfig().set("BANNED.DARK_GRAY", "false");
		}
		if (getConfig().getString("BANNED.DARK_GREEN") == null) {
			getConfig().set("BANNED.DARK_GREEN", "false");
		}
		if (getConfig().getString("BANNED.DARK_PURPLE") == null) {
			getConfig().set("BANNED.DARK_PURPLE", "false");
		}
		if (getConfig().getString("BANNED.DARK_RED") == null) {
			getConfig().set("BANNED.DARK_RED", "false");
		}
		if (getConfig().getString("BANNED.GOLD") == null) {
			getConfig().set("BANNED.GOLD", "false");
		}
		if (getConfig().getString("BANNED.GRAY") == null) {
			getConfig().set("BANNED.GRAY", "false");
		}
		if (getConfig().getString("BANNED.GREEN") == null) {
			getConfig().set("BANNED.GREEN", "false");
		}
		if (getConfig().getString("BANNED.LIGHT_PURPLE") == null) {
			getConfig().set("BANNED.LIGHT_PURPLE", "false");
		}
		if (getConfig().getString("BANNED.RED") == null) {
			getConfig().set("BANNED.RED", "false");
		}
		if (getConfig().getString("BANNED.WHITE") == null) {
			getConfig().set("BANNED.WHITE", "false");
		}
		if (getConfig().getString("BANNED.YELLOW") == null) {
			getConfig().set("BANNED.YELLOW", "false");
		}
		// Saving here writes the seeded entries before onEnable goes on to reload the config.
		saveConfig();
	}

}
