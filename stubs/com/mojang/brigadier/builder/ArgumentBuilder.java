// Stand-in for Brigadier's command builders; each builder is also its node in the command tree.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public final class ArgumentBuilder {
	public final String name;
	/** Parses the word of an argument; null for a literal, which matches by name. */
	public final Function<String, Object> type;
	public final List<ArgumentBuilder> children = new ArrayList<>();
	/** Runs with the parsed arguments by name. */
	public ToIntFunction<Map<String, Object>> command;

	public ArgumentBuilder(String name, Function<String, Object> type) {
		this.name = name;
		this.type = type;
	}

	public ArgumentBuilder then(ArgumentBuilder child) {
		children.add(child);
		return this;
	}

	public ArgumentBuilder executes(ToIntFunction<Map<String, Object>> command) {
		this.command = command;
		return this;
	}
}
