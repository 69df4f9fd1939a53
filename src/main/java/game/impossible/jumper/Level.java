package game.impossible.jumper;

/**
 * One infinity segment in logical units. The saw arrays hold spikes and the spike arrays ground
 * lines, the way GameView.loadLevel hands them on.
 */
final class Level {
	int coinCount;
	int[] coinXs;
	int[] coinYs;
	int sawCount;
	int[] sawXs;
	int[] sawYs;
	int spikeCount;
	int[] spikeXs;
	int[] spikeYs;
	int length;
}
