// Stand-in for Baritone's API entry point.
package baritone.api;

public final class BaritoneAPI {
	private static final IBaritone PRIMARY = new IBaritone();

	/** Hands out the game's one Baritone. */
	public static Provider provider = () -> PRIMARY;

	public static Provider getProvider() {
		return provider;
	}

	public interface Provider {
		IBaritone getPrimaryBaritone();
	}
}
