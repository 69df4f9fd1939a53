/*
 * Plain data for one block tile, with its place, fade and landing timer.
 */
package game.impossible.jumper;

final class Block {
	int x;
	int y;
	int alpha;
	/**
	 * Frames left to show the pressed block after the cube lands on it.
	 */
	int pressTimer = 0;
}
