// Stand-in for Baritone. There is no terrain to path through: it walks the player one block a client
// tick straight toward its goal, on each axis, and stands still without a goal.
package baritone.api;

import baritone.api.pathing.goals.GoalBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class IBaritone {
	public GoalBlock goal;

	/** The pathing behaviour and the custom goal process share the goal here. */
	public IBaritone getPathingBehavior() {
		return this;
	}

	public IBaritone getCustomGoalProcess() {
		return this;
	}

	/**
	 * Only clears the goal; Baritone also stops its current path and processes.
	 */
	public void cancelEverything() {
		goal = null;
	}

	public void setGoalAndPath(GoalBlock goal) {
		this.goal = goal;
	}

	/** The game calls this each client tick. */
	public void tick(Minecraft client) {
		if (goal != null && client.player != null) {
			BlockPos at = client.player.blockPosition();
			client.player.position = new BlockPos(at.getX() + Integer.signum(goal.x() - at.getX()),
				at.getY() + Integer.signum(goal.y() - at.getY()), at.getZ() + Integer.signum(goal.z() - at.getZ()));
		}
	}
}
