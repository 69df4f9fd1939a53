/*
 * Describes one infinity segment as parallel x and y arrays for each tile kind, each with its
 * count, plus the segment's length.
 */
package game.impossible.jumper;

/**
 * One infinity segment in logical units.
 */
final class Level {
	int blockCount;
	int[] blockXs;
	int[] blockYs;
	int spikeCount;
	int[] spikeXs;
	int[] spikeYs;
	int groundLineCount;
	int[] groundLineXs;
	int[] groundLineYs;
	int length;
}
