/*
 * Saves the cube and camera state at a practice flag; a crash in practice rewinds to it.
 */
package game.impossible.jumper;

final class Checkpoint {
	float x;
	float y;
	float scrollX;
	float scrollY;
	float angle;
	int airborne;
	int alpha;
	/**
	 * Index into GameView.flagSprites, which holds one frame.
	 */
	int frame = 0;
}
