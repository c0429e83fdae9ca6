/*
 * Keeps waypoint lists for singleplayer levels and multiplayer servers, keyed by level name or
 * server address, as pretty-printed JSON in the Fabric config directory. load reads the file once
 * and falls back to an empty config when the file is absent or cannot be read or parsed; normalize
 * then replaces null maps and lists with mutable ones. points returns the live list that callers
 * edit in place, and save writes the whole object through a temporary file.
 */
package com.example.baritonepatrol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

final class PatrolConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance()
		.getConfigDir()
		.resolve("baritone-patrol.json");

	/**
	 * Field names become the JSON keys, and LinkedHashMap keeps worlds in insertion order when
	 * written.
	 */
	private Map<String, List<PatrolPoint>> singleplayer = new LinkedHashMap<>();
	private Map<String, List<PatrolPoint>> multiplayer = new LinkedHashMap<>();

	static PatrolConfig load() {
		if (!Files.isRegularFile(FILE)) {
			return new PatrolConfig();
		}
		try (Reader reader = Files.newBufferedReader(FILE)) {
			PatrolConfig config = GSON.fromJson(reader, PatrolConfig.class);
			if (config == null) {
				return new PatrolConfig();
			}
			config.normalize();
			return config;
		} catch (IOException | JsonParseException exception) {
			BaritonePatrolClient.LOGGER.error("Unable to read {}", FILE, exception);
			return new PatrolConfig();
		}
	}

	/**
	 * Stores an empty list for an unknown key without saving; callers add to the returned list
	 * directly.
	 */
	List<PatrolPoint> points(boolean multiplayerWorld, String key) {
		Map<String, List<PatrolPoint>> category = multiplayerWorld ? multiplayer : singleplayer;
		return category.computeIfAbsent(key, ignored -> new ArrayList<>());
	}

	/**
	 * Saves right away; a later points call for the key gives a new empty list.
	 */
	void clear(boolean multiplayerWorld, String key) {
		(multiplayerWorld ? multiplayer : singleplayer).remove(key);
		save();
	}

	void save() {
		try {
			Files.createDirectories(FILE.getParent());
			// Writing to a sibling file first means a failed write leaves the previous file
			// intact.
			Path temporary = FILE.resolveSibling(FILE.getFileName() + ".tmp");
			try (Writer writer = Files.newBufferedWriter(temporary)) {
				GSON.toJson(this, writer);
			}
			try {
				Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
			} catch (IOException ignored) {
				Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException exception) {
			// Errors are only logged, so the points in memory stay changed even when the file is
			// not.
			BaritonePatrolClient.LOGGER.error("Unable to write {}", FILE, exception);
		}
	}

	/**
	 * Gson leaves a field or entry null when the JSON omits it or sets it to null; copying each
	 * list into a new ArrayList ensures every stored list accepts the additions made through
	 * points.
	 */
	private void normalize() {
		if (singleplayer == null) {
			singleplayer = new LinkedHashMap<>();
		}
		if (multiplayer == null) {
			multiplayer = new LinkedHashMap<>();
		}
		singleplayer.replaceAll((key, value) -> value == null ? new ArrayList<>() : new ArrayList<>(value));
		multiplayer.replaceAll((key, value) -> value == null ? new ArrayList<>() : new ArrayList<>(value));
	}
}
