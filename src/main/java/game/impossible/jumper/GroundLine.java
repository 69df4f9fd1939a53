/*
 * Place and fade of one ground line, which crashes a cube that runs over it.
 */
package game.impossible.jumper;

final class GroundLine {
	int x;
	int y;
	int alpha;
}
