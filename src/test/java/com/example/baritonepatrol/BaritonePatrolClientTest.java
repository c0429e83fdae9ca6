/*
 * Runs the mod through the stubbed client and checks its chat replies, saved routes and Baritone
 * goals. Each test begins with no config file, a fresh Baritone as provider, standard output
 * captured as chat, and the client in singleplayer world W. start reboots the client with other
 * quick-play options, type runs command lines and tick advances ticks, each returning only the
 * chat it caused.
 */
package com.example.baritonepatrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import baritone.api.BaritoneAPI;
import baritone.api.IBaritone;
import baritone.api.pathing.goals.GoalBlock;

import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ServerData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the mod in the stand-in game, in the world W, and reads the chat. */
class BaritonePatrolClientTest {
	/**
	 * Resolved against the working directory, like the loader's config folder, so the mod saves
	 * its routes here.
	 */
	private static final Path FILE = Path.of("config", "baritone-patrol.json");
	private static final String NOT_RUNNING = "No patrol is running.";
	private final ByteArrayOutputStream chat = new ByteArrayOutputStream();
	/**
	 * Installed as provider before each test so assertions can read the goal the mod set.
	 */
	private final IBaritone baritone = new IBaritone();
	private final Minecraft client = Minecraft.getInstance();
	private CommandDispatcher dispatcher;

	@BeforeEach
	void startInWorld() throws Exception {
		Files.deleteIfExists(FILE);
		BaritoneAPI.provider = () -> baritone;
		System.setOut(new PrintStream(chat, true));
		start("--quickPlaySingleplayer", "W");
	}

	private void start(String... args) throws Exception {
		// Every start makes a new mod instance that registers again; without clearing these static
		// lists, earlier instances would also answer commands and ticks.
		ClientCommandRegistrationCallback.EVENT.listeners.clear();
		ClientTickEvents.END_CLIENT_TICK.listeners.clear();
		dispatcher = Main.start(args);
	}

	private String type(String... lines) {
		// Trim drops the final newline, leaving several messages joined by newlines.
		chat.reset();
		for (String line : lines) {
			Main.run(dispatcher, line);
		}
		return chat.toString().trim();
	}

	private String tick(int ticks) {
		chat.reset();
		for (int i = 0; i < ticks; i++) {
			Main.tick();
		}
		return chat.toString().trim();
	}

	@Test
	void routesAreSavedPerWorldAndServerAndReadAtTheNextStart() throws Exception {
		type("/patrol add 1 2 3");
		// A server named W keeps its own route, apart from the singleplayer world W.
		start("--quickPlayMultiplayer", "W");
		assertEquals("No waypoints saved here.", type("/patrol list"));
		type("/patrol add 4 5 6");
		start("--quickPlaySingleplayer", "W");
		assertEquals("Waypoints of W (1):\n1: 1 2 3", type("/patrol list"));
	}

	@Test
	void anEmptyOrBrokenFileReadsAsNoRoutes() throws Exception {
		for (String content : new String[] {"", "{broken"}) {
			Files.writeString(FILE, content);
			start("--quickPlaySingleplayer", "W");
			assertEquals("No waypoints saved here.", type("/patrol list"));
		}
	}

	@Test
	void addTakesThePlayerPositionOrParsedCoordinates() {
		// A bare add takes the player's position, which is 0 64 0 after each start; the slash is
		// optional, and a word that is not an integer is refused.
		assertEquals("Added waypoint 1 at 0 64 0.\nAdded waypoint 2 at 5 -6 3.\n"
			+ "Unknown or incomplete command: /patrol add 5 x 3",
			type("/patrol add", "patrol add 5 -6 3", "/patrol add 5 x 3"));
		assertEquals("Waypoints of W (2):\n1: 0 64 0\n2: 5 -6 3", type("/patrol list"));
	}

	@Test
	void outsideAWorldEveryRouteCommandRefuses() throws Exception {
		// With no quick-play option, neither a world nor a server is set.
		start();
		assertEquals("Join a world or server first.\n".repeat(4).trim(),
			type("/patrol add", "/patrol list", "/patrol start", "/patrol clear"));
	}

	@Test
	void startPathsToTheFirstWaypointOrRefuses() {
		assertEquals("No waypoints here; add one with /patrol add.", type("/patrol start"));
		type("/patrol add 5 64 3", "/patrol add");
		assertEquals("Patrol started over 2 waypoints.\nGoing to waypoint 1 at 5 64 3.", type("/patrol start"));
		assertEquals(new GoalBlock(5, 64, 3), baritone.goal);
		// Now getPrimaryBaritone throws, and start answers with a message.
		BaritoneAPI.provider = () -> {
			throw new IllegalStateException("no Baritone");
		};
		assertEquals("Baritone is unavailable.", type("/patrol start"));
	}

	@Test
	void thePatrolLoopsAndPausesWithoutALevel() {
		type("/patrol add", "/patrol add 2 64 0", "/patrol start");
		// Tick 1 finds the player on waypoint 1 and moves on to waypoint 2; ticks 2 and 3 walk x
		// from 0 to 2, and the patrol wraps back to waypoint 1.
		assertEquals("Going to waypoint 2 at 2 64 0.\nGoing to waypoint 1 at 0 64 0.", tick(3));
		assertEquals(new GoalBlock(0, 64, 0), baritone.goal);
		// Without a level the patrol says nothing; the first tick after the level returns
		// announces waypoint 2.
		client.level = null;
		assertEquals("", tick(3));
		client.level = new Object();
		assertEquals("Going to waypoint 2 at 2 64 0.", tick(1));
		// A lone waypoint under the player brings no further message.
		type("/patrol clear", "/patrol add", "/patrol start");
		assertEquals("", tick(2));
	}

	@Test
	void thePatrolStopsSilentlyInAnotherWorldOrServer() {
		// While a server is set, commands use the server's route even though world W stays set.
		client.currentServer = new ServerData("W");
		type("/patrol add 9 64 9");
		client.currentServer = null;
		type("/patrol add 9 64 9", "/patrol start");
		client.currentServer = new ServerData("W");
		assertEquals("", tick(1));
		assertEquals(NOT_RUNNING, type("/patrol stop"));
	}

	@Test
	void stopCancelsBaritoneOnlyWhenRunning() {
		type("/patrol add 9 64 9", "/patrol start");
		assertEquals("Patrol stopped.", type("/patrol stop"));
		assertNull(baritone.goal);
		baritone.goal = new GoalBlock(1, 2, 3);
		assertEquals(NOT_RUNNING, type("/patrol stop"));
		assertEquals(new GoalBlock(1, 2, 3), baritone.goal);
	}

	@Test
	void clearStopsOnlyThePatrolOnItsRoute() throws Exception {
		type("/patrol add 9 64 9", "/patrol start");
		client.currentServer = new ServerData("X");
		assertEquals("Waypoints cleared.", type("/patrol clear"));
		assertEquals(new GoalBlock(9, 64, 9), baritone.goal);
		client.currentServer = null;
		assertEquals("Waypoints cleared.", type("/patrol clear"));
		assertNull(baritone.goal);
		assertEquals(NOT_RUNNING, type("/patrol stop"));
		// Emptied routes leave no entries, only the two empty sections.
		assertEquals("{\"singleplayer\":{},\"multiplayer\":{}}", Files.readString(FILE).replaceAll("\\s", ""));
	}
}
