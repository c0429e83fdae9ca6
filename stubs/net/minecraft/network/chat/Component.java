// Stand-in for Minecraft's chat text: a translatable message shown in the loaded language.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public record Component(String key, Object... arguments) {
	/** The loaded language's text for each key, with %s for each argument; the game fills it. */
	public static final Map<String, String> LANGUAGE = new HashMap<>();

	public static Component translatable(String key, Object... arguments) {
		return new Component(key, arguments);
	}

	public String getString() {
		// Component arguments print as record text, not as translated text as in the game.
		return String.format(LANGUAGE.getOrDefault(key, key), arguments);
	}
}
