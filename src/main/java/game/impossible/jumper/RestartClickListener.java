/*
 * Handles the pause screen's exit-practice button. In practice mode it drops all checkpoints,
 * restarts the level in normal mode, restores the level music and in-game buttons and hides the
 * pause layer. Outside practice mode a click does nothing.
 */
package game.impossible.jumper;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {
    final GameActivity activity;
    private final GameView game;
    RestartClickListener(GameActivity activity, GameView game) {
        this.activity = activity;
        this.game = game;
    }
    @Override public final void onClick(View view) {
        if (GameView.practiceMode) {
            game.checkpoints.clear();
            game.restart();
            GameView.practiceMode = false;
            MusicPlayer2.reset();
            if (!MusicPlayer2.isPlaying())
                MusicPlayer2.play(activity.getBaseContext(), GameActivity.trackIds[GameActivity.currentLevel + 1]);
            MusicPlayer.stop();
            GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
            activity.pauseLayout.setVisibility(View.GONE);
            activity.flagButton.setVisibility(View.VISIBLE);
            activity.deleteFlagButton.setVisibility(View.VISIBLE);
            activity.menuButton.setVisibility(View.VISIBLE);
        }
    }
};
