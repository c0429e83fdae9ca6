// Stand-in for Brigadier's integer argument type.
package com.mojang.brigadier.arguments;

import java.util.Map;
import java.util.function.Function;

public final class IntegerArgumentType {
	/** Parses an integer; another word throws NumberFormatException. */
	public static Function<String, Object> integer() {
		return Integer::valueOf;
	}

	public static int getInteger(Map<String, Object> context, String name) {
		return (Integer) context.get(name);
	}
}
