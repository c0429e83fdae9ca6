// Stand-in for Brigadier's dispatcher: runs one typed command line through the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher {
	private final ArgumentBuilder root = new ArgumentBuilder("", null);

	public void register(ArgumentBuilder command) {
		root.then(command);
	}

	/** Throws IllegalArgumentException for an unknown, incomplete or unparsable line. */
	public int execute(String line) {
		ArgumentBuilder node = root;
		Map<String, Object> arguments = new HashMap<>();
		for (String word : line.trim().split("\\s+")) {
			// The first argument, or literal named as the word, in registration order wins;
			// Brigadier prefers a matching literal.
			node = node.children.stream()
				.filter(child -> child.type != null || child.name.equals(word))
				.findFirst().orElseThrow(IllegalArgumentException::new);
			if (node.type != null) {
				arguments.put(node.name, node.type.apply(word));
			}
		}
		if (node.command == null) {
			throw new IllegalArgumentException();
		}
		return node.command.applyAsInt(arguments);
	}
}
