package game.impossible.jumper;

final class Saw {
	int x;
	int y;
	int alpha;
}
