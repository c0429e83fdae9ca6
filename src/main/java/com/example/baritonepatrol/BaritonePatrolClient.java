/*
 * Registers client chat commands under "patrol" that record, list, clear and run a looping route
 * of block waypoints for the current world, and drives Baritone to walk that route in order. Each
 * command handler gets the world's route through currentRoute, which reads the live point lists
 * held by PatrolConfig, and saves the config after each change. Starting a patrol sets the running
 * flag, the target index and the route id. The end-of-tick handler then waits until the player
 * stands on the target block, moves the index on and sends Baritone the next goal. Stopping,
 * clearing the active route or a Baritone failure resets that state.
 */
package com.example.baritonepatrol;

import baritone.api.BaritoneAPI;
import baritone.api.IBaritone;
import baritone.api.pathing.goals.GoalBlock;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaritonePatrolClient implements ClientModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("baritone-patrol");

	/**
	 * Loaded in onInitializeClient before commands or the tick handler are registered, because
	 * every route lookup reads it.
	 */
	private PatrolConfig config;
	/**
	 * Patrol state shared by start, stop, tick and pathTo; activeRouteId ties a running patrol to
	 * the world it started in, so tick stops it once the player is in another world.
	 */
	private boolean running;
	/**
	 * Index into the route's point list of the block the player is being sent to.
	 */
	private int targetIndex;
	private String activeRouteId;

	@Override
	public void onInitializeClient() {
		config = PatrolConfig.load();
		registerCommands();
		// Runs every client tick, but returns at once unless a patrol is running.
		ClientTickEvents.END_CLIENT_TICK.register(this::tick);
	}

	private void registerCommands() {
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
			ClientCommands.literal("patrol")
				.then(ClientCommands.literal("add")
					.executes(context -> addCurrentPosition())
					.then(ClientCommands.argument("x", IntegerArgumentType.integer())
						.then(ClientCommands.argument("y", IntegerArgumentType.integer())
							.then(ClientCommands.argument("z", IntegerArgumentType.integer())
								.executes(context -> addPoint(
									IntegerArgumentType.getInteger(context, "x"),
									IntegerArgumentType.getInteger(context, "y"),
									IntegerArgumentType.getInteger(context, "z")
								))))))
				.then(ClientCommands.literal("start").executes(context -> start()))
				.then(ClientCommands.literal("stop").executes(context -> stop(true)))
				.then(ClientCommands.literal("clear").executes(context -> clear()))
				.then(ClientCommands.literal("list").executes(context -> list()))
		));
	}

	private int addCurrentPosition() {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			return fail("message.baritone-patrol.no_world");
		}
		BlockPos position = client.player.blockPosition();
		return addPoint(position.getX(), position.getY(), position.getZ());
	}

	/**
	 * Appends to the config's own list, so the following save writes the new point; the added
	 * message gives the new count as the point's 1-based number.
	 */
	private int addPoint(int x, int y, int z) {
		Route route = currentRoute();
		if (route == null) {
			return fail("message.baritone-patrol.no_world");
		}

		PatrolPoint point = new PatrolPoint(x, y, z);
		route.points().add(point);
		config.save();
		feedback("message.baritone-patrol.added", route.points().size(), point.x(), point.y(), point.z());
		return 1;
	}

	/**
	 * Returns 0 with no started message when Baritone cannot be reached, since pathTo has then
	 * already reset the state and reported the failure.
	 */
	private int start() {
		Route route = currentRoute();
		if (route == null) {
			return fail("message.baritone-patrol.no_world");
		}
		if (route.points().isEmpty()) {
			return fail("message.baritone-patrol.no_waypoints");
		}

		// State is set before pathTo so its failure handler can undo it.
		running = true;
		targetIndex = 0;
		activeRouteId = route.id();
		if (!pathTo(route.points().get(targetIndex))) {
			return 0;
		}
		feedback("message.baritone-patrol.started", route.points().size());
		announceTarget(route.points().get(targetIndex), targetIndex);
		return 1;
	}

	/**
	 * Also called with announce false by clear and tick; Baritone is cancelled only when a patrol
	 * was running.
	 */
	private int stop(boolean announce) {
		boolean wasRunning = running;
		running = false;
		activeRouteId = null;
		if (wasRunning) {
			try {
				baritone().getPathingBehavior().cancelEverything();
			} catch (RuntimeException | LinkageError exception) {
				LOGGER.warn("Unable to cancel Baritone", exception);
			}
		}
		if (announce) {
			feedback(wasRunning ? "message.baritone-patrol.stopped" : "message.baritone-patrol.not_running");
		}
		return 1;
	}

	private int clear() {
		Route route = currentRoute();
		if (route == null) {
			return fail("message.baritone-patrol.no_world");
		}
		// Stops only a patrol on this world's route, because clearing removes the list the tick
		// handler reads.
		if (running && route.id().equals(activeRouteId)) {
			stop(false);
		}
		// The config drops the list and saves; the next currentRoute call gets a new empty one.
		config.clear(route.multiplayer(), route.key());
		feedback("message.baritone-patrol.cleared");
		return 1;
	}

	private int list() {
		Route route = currentRoute();
		if (route == null) {
			return fail("message.baritone-patrol.no_world");
		}
		if (route.points().isEmpty()) {
			feedback("message.baritone-patrol.empty");
			return 1;
		}

		feedback("message.baritone-patrol.list_header", route.key(), route.points().size());
		for (int i = 0; i < route.points().size(); i++) {
			PatrolPoint point = route.points().get(i);
			// Numbers are 1-based, matching the added and going_to messages.
			feedback("message.baritone-patrol.list_item", i + 1, point.x(), point.y(), point.z());
		}
		return 1;
	}

	private void tick(Minecraft client) {
		// A stopped patrol or a missing player or level skips the tick without changing state.
		if (!running || client.player == null || client.level == null) {
			return;
		}
		Route route = currentRoute();
		if (route == null || !route.id().equals(activeRouteId) || route.points().isEmpty()) {
			stop(false);
			return;
		}

		// The modulo keeps the read in range for any list size, for example index 3 with 2 points
		// reads point 1.
		PatrolPoint target = route.points().get(targetIndex % route.points().size());
		BlockPos position = client.player.blockPosition();
		// Arrival means an exact block match on all three axes; being one block off keeps waiting.
		if (position.getX() != target.x() || position.getY() != target.y() || position.getZ() != target.z()) {
			return;
		}

		// Wraps to the first point after the last, so the patrol loops forever. For example, with
		// 3 points, index 2 becomes 0. A next point on the block already reached is not sent again.
		targetIndex = (targetIndex + 1) % route.points().size();
		PatrolPoint nextTarget = route.points().get(targetIndex);
		// When the path is skipped the player already stands on the new target, so the next tick
		// moves on again; a run of equal points is passed one per tick.
		if (!nextTarget.equals(target) && pathTo(nextTarget)) {
			announceTarget(nextTarget, targetIndex);
		}
	}

	/**
	 * On failure it clears running and activeRouteId and reports baritone_unavailable, returning
	 * false so callers skip the target announcement.
	 */
	private boolean pathTo(PatrolPoint point) {
		try {
			baritone().getCustomGoalProcess().setGoalAndPath(new GoalBlock(point.x(), point.y(), point.z()));
			return true;
		} catch (RuntimeException | LinkageError exception) {
			running = false;
			activeRouteId = null;
			LOGGER.error("Unable to start Baritone pathing", exception);
			fail("message.baritone-patrol.baritone_unavailable");
			return false;
		}
	}

	private static void announceTarget(PatrolPoint point, int index) {
		feedback("message.baritone-patrol.going_to", index + 1, point.x(), point.y(), point.z());
	}

	private IBaritone baritone() {
		return BaritoneAPI.getProvider().getPrimaryBaritone();
	}

	/**
	 * Returns null when no level is loaded, or when there is neither a server entry nor an
	 * integrated server. Multiplayer routes are keyed by server address and singleplayer routes by
	 * level name, so each world keeps its own list. An empty list is created for an unseen key.
	 */
	private Route currentRoute() {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null) {
			return null;
		}
		ServerData server = client.getCurrentServer();
		boolean multiplayer = server != null;
		String key;
		if (multiplayer) {
			key = server.ip;
		} else if (client.getSingleplayerServer() != null) {
			key = client.getSingleplayerServer().getWorldData().getLevelName();
		} else {
			return null;
		}
		return new Route(multiplayer, key, config.points(multiplayer, key));
	}

	/**
	 * Drops the message when there is no player.
	 */
	private static void feedback(String translationKey, Object... arguments) {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
			client.player.sendSystemMessage(Component.translatable(translationKey, arguments));
		}
	}

	/**
	 * Returns 0 so command handlers can return it directly as their failure result.
	 */
	private static int fail(String translationKey, Object... arguments) {
		feedback(translationKey, arguments);
		return 0;
	}

	/**
	 * id prefixes the key with the world kind, so a server address and a level name with the same
	 * text still give different ids.
	 */
	private record Route(boolean multiplayer, String key, List<PatrolPoint> points) {
		String id() {
			return (multiplayer ? "multiplayer:" : "singleplayer:") + key;
		}
	}
}
