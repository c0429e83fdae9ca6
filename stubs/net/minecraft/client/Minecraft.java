// Stand-in for the Minecraft client: the player, the level and the world or server they are in.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public Player player;
	/** Only whether a level is loaded matters here. */
	public Object level;
	public ServerData currentServer;
	public SingleplayerServer singleplayerServer;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public ServerData getCurrentServer() {
		return currentServer;
	}

	public SingleplayerServer getSingleplayerServer() {
		return singleplayerServer;
	}

	/** The integrated server of a singleplayer world, which here is also its world data. */
	public record SingleplayerServer(String levelName) {
		public SingleplayerServer getWorldData() {
			return this;
		}

		public String getLevelName() {
			return levelName;
		}
	}

	public static final class Player {
		/**
		 * Each new player starts at 0 64 0 here, not at a world's spawn as in the game.
		 */
		public BlockPos position = new BlockPos(0, 64, 0);

		public BlockPos blockPosition() {
			return position;
		}

		/** The chat is standard output here. */
		public void sendSystemMessage(Component message) {
			System.out.println(message.getString());
		}
	}
}
