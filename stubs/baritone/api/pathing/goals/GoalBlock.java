// Stand-in for Baritone's goal of standing on one block.
package baritone.api.pathing.goals;

public record GoalBlock(int x, int y, int z) {
}
