/*
 * Mutable record of a tile's grid position, alpha and a state that starts at 0.
 */
package game.impossible.jumper;

final class TileState {
	int tileX;
	int tileY;
	int alpha;
	int state = 0;
}
