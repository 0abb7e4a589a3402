/*
 * Each test builds a Server that prints into an in-memory buffer, enables the plug-in on a JUnit
 * temporary folder, and feeds it console lines. Each test then checks either the printed messages
 * or the saved config.yml. Every line printed for a player starts with that player's name in
 * brackets, so assertions can tell who received what. start must run first, because run and config
 * both use the server and folder it sets up.
 */
package com.gmail.lukevers.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs CR as the stand-in server loads it from plugin.yml, on a temporary data folder
public class CRTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so no test sees another
	 * test's config.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every Server a test creates writes here, so a restarted server keeps appending to the same
	 * buffer.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;

	private void start(String... players) throws Exception {
		// Autoflush sends each println straight to the buffer. UTF-8 must match the decoding in
		// run, because colour codes begin with the non-ASCII section sign.
		server = new Server(new PrintStream(bytes, true, "UTF-8"));
		server.enable(folder.getRoot());
		for (String player : players) {
			server.handle("join " + player);
		}
	}

	// Carries out the lines and returns what players received meanwhile
	private String run(String... lines) throws Exception {
		bytes.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return bytes.toString("UTF-8");
	}

	private String config() throws Exception {
		// Server.enable puts the data folder at plugins/ plus the plugin.yml name under the root,
		// and JavaPlugin keeps config.yml in it. readAllBytes fails if nothing has saved the file
		// yet.
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/CR/config.yml").toPath()), "UTF-8");
	}

	@Test
	public void enableWritesDefaultsAndNextStartReadsWhatWasSaved() throws Exception {
		start("alice");
		assertTrue(config().contains("DEFAULT_color: GREEN"));
		// Splitting on a string yields one more piece than it has matches, so 16 matches give 17
		// pieces. This holds only while the file does not end with the match, since split drops
		// trailing empty strings.
		assertEquals(16, config().split("'false'").length - 1);
		// stop calls onDisable on this server. The next server then reads whatever config.yml
		// holds afterwards.
		run("alice /cr builders", "alice /cr color red", "stop");
		server = new Server(new PrintStream(bytes, true, "UTF-8"));
		server.handle("join bob"); // online before CR is enabled, so CR never saw bob log in
		server.enable(folder.getRoot());
		server.handle("join alice");
		assertTrue(run("alice /cr show").contains("[alice] " + ChatColor.GRAY + "Current chatroom members: " + ChatColor.WHITE + "[alice]"));
		assertTrue(run("alice hi").contains("[alice] " + ChatColor.RED + "alice: "));
		// All three lines run in one batch, so out gathers all their replies. "<bob> hey" is the
		// server's own broadcast, printed only when the chat event was not cancelled.
		String out = run("bob /cr who", "bob /cr ls", "bob hey");
		assertTrue(out.contains("members: " + ChatColor.WHITE + "[bob]") && out.contains("[Default, builders]") && out.contains("[alice] <bob> hey"));
		assertTrue(run("bob /cr builders", "bob yo").contains("[alice] " + ChatColor.GREEN + "bob: "));
	}

	@Test
	public void newPlayerGetsDefaultRoomAndColour() throws Exception {
		start("alice");
		assertTrue(config().contains("alice: Default"));
		assertTrue(config().contains("alice: GREEN"));
	}

	@Test
	public void chatInARoomReachesOnlyItsMembersAndDefaultReachesEveryone() throws Exception {
		start("alice", "bob", "carol");
		// "Builders" differs in case from "builders", yet bob is expected to receive alice's
		// message, so both spellings must reach one room.
		String out = run("alice /cr color blue", "alice /cr builders", "bob /cr Builders", "alice hi");
		String hi = ChatColor.BLUE + "alice: " + ChatColor.WHITE + "hi";
		assertTrue(out.contains("[alice] " + hi) && out.contains("[bob] " + hi));
		// "<alice>" would mean the server broadcast the chat itself, so its absence shows the chat
		// event was cancelled.
		assertFalse(out.contains("[carol]") || out.contains("<alice>"));
		out = run("alice /cr", "alice back");
		assertTrue(out.contains("[alice] " + ChatColor.DARK_AQUA + "Success! You have changed your chat room to Default"));
		assertTrue(out.contains("[carol] <alice> back") && out.contains("[bob] <alice> back"));
	}

	@Test
	public void showListsTheRoomsMembersAndListTheRoomsInUse() throws Exception {
		start("alice", "bob", "carol");
		run("alice /cr builders", "bob /cr builders");
		assertTrue(run("bob /cr who").contains("members: " + ChatColor.WHITE + "[alice, bob]"));
		assertTrue(run("carol /cr ls").contains("in use: " + ChatColor.WHITE + "[builders, Default]"));
	}

	@Test
	public void colourIsSetOnlyWhenItExistsAndIsNotBanned() throws Exception {
		start("alice");
		assertTrue(run("alice /cr color").contains(ChatColor.LIGHT_PURPLE + "Light_Purple, "));
		assertTrue(run("alice /cr color pink").contains("that color does not exist"));
		run("op alice", "alice /cr color ban red");
		assertTrue(run("alice /cr color red").contains("The chat color red has been banned!"));
		assertTrue(run("alice /cr color dark_red").contains("changed to: " + ChatColor.DARK_RED + "dark_red"));
		assertTrue(config().contains("alice: dark_red"));
	}

	@Test
	public void onlyOperatorsBanAndUnbanAndBannedShowsThem() throws Exception {
		start("alice", "bob");
		assertTrue(run("alice /cr banned").contains("colors: " + ChatColor.WHITE + "none!"));
		assertTrue(run("bob /cr color ban gold").contains("you do not have permission"));
		run("op alice");
		assertTrue(run("alice /cr color ban pink").contains("that color does not exist"));
		run("alice /cr color ban gold", "alice /cr color ban aqua");
		// gold was banned before aqua, yet the list is expected as [AQUA, GOLD].
		assertTrue(run("bob /cr ban").contains("[AQUA, GOLD]"));
		assertTrue(run("bob /cr color unban gold").contains("you do not have permission"));
		run("alice /cr color unban gold");
		assertTrue(run("bob /cr banned").contains(ChatColor.WHITE + "[AQUA]"));
	}

	@Test
	public void onlyOperatorsSetTheDefaultColourThatNewPlayersGet() throws Exception {
		start("alice", "bob");
		assertTrue(run("bob /cr color default red").contains("you do not have permission"));
		// carol joins after the default changes, so carol's colour must come from the new default.
		run("op alice", "alice /cr color default yellow", "join carol");
		assertTrue(run("carol /cr builders", "carol hi").contains("[carol] " + ChatColor.YELLOW + "carol: "));
	}

	@Test
	public void helpPageTwoShowsTheOperatorLinesOnlyToOperators() throws Exception {
		start("alice", "bob");
		assertTrue(run("bob /cr help").contains("Chat Room Help (1/2)"));
		String out = run("bob /cr h 2");
		assertTrue(out.contains("Chat Room Help (2/2)") && !out.contains("/cr color "));
		out = run("op alice", "alice /cr help 2");
		assertTrue(out.contains("/cr color ban") && out.contains("/cr color unban") && out.contains("/cr color default"));
	}
}
