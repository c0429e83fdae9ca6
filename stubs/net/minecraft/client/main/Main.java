// Stand-in for the Minecraft client's main class: loads the mod as Fabric Loader does, joins the
// world named by --quickPlaySingleplayer NAME or the server at --quickPlayMultiplayer ADDRESS, then
// ticks 20 times a second and runs each line typed on standard input as a chat command.
package net.minecraft.client.main;

import baritone.api.BaritoneAPI;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public final class Main {
	public static void main(String[] args) throws Exception {
		CommandDispatcher dispatcher = start(args);
		BlockingQueue<String> typed = new LinkedBlockingQueue<>();
		Thread input = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(typed::add));
		input.start();
		while (input.isAlive() || !typed.isEmpty()) {
			tick();
			for (String line; (line = typed.poll()) != null; ) {
				run(dispatcher, line);
			}
			Thread.sleep(50);
		}
	}

	/** Starts the mod and its language, hands it the command dispatcher and joins the world. */
	public static CommandDispatcher start(String... args) throws Exception {
		JsonObject mod = json("fabric.mod.json");
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
				.onInitializeClient();
		}
		json("assets/" + mod.get("id").getAsString() + "/lang/en_us.json").entrySet()
			.forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
		CommandDispatcher dispatcher = new CommandDispatcher();
		ClientCommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null));

		List<String> arguments = List.of(args);
		int world = arguments.indexOf("--quickPlaySingleplayer");
		int server = arguments.indexOf("--quickPlayMultiplayer");
		Minecraft client = Minecraft.getInstance();
		client.singleplayerServer = world < 0 ? null : new Minecraft.SingleplayerServer(args[world + 1]);
		client.currentServer = server < 0 ? null : new ServerData(args[server + 1]);
		// A level and a player are set even with no quick-play option, unlike the game, which has
		// neither on its title screen.
		client.level = new Object();
		client.player = new Minecraft.Player();
		return dispatcher;
	}

	/** One client tick: Baritone moves the player, then the tick listeners run. */
	public static void tick() {
		Minecraft client = Minecraft.getInstance();
		BaritoneAPI.getProvider().getPrimaryBaritone().tick(client);
		ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
	}

	/** Runs a typed line as a chat command, with or without its leading slash. */
	public static void run(CommandDispatcher dispatcher, String line) {
		try {
			dispatcher.execute(line.startsWith("/") ? line.substring(1) : line);
		} catch (IllegalArgumentException refused) {
			System.out.println("Unknown or incomplete command: " + line);
		}
	}

	private static JsonObject json(String resource) throws IOException {
		try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(resource),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}
}
