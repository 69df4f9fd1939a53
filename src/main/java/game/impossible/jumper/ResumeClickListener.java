/*
 * Handles the pause screen's resume button. It restarts the level track from its top and stops the
 * menu music. It then plays the button sound, sets the game running with a countdown, and swaps
 * the pause layout for the in-game buttons.
 */
package game.impossible.jumper;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
    final GameActivity activity;
    ResumeClickListener(GameActivity activity) { this.activity = activity; }
    @Override public final void onClick(View view) {
        // resuming the game is possible only in PAUSE mode
        MusicPlayer2.reset();
        // reset seeks to the top first, so the track starts over. play then starts the same player
        // again, or creates one if there is none.
        if (!MusicPlayer2.isPlaying())
            MusicPlayer2.play(activity.getBaseContext(), GameActivity.trackIds[GameActivity.currentLevel + 1]);
        MusicPlayer.stop();
        GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
        // GameTest shows that the cube stays still through the countdown after running is set, and
        // moves only after GO!.
        GameView.running = true;
        // The 4-second countdown runs only when no crash burst is running.
        if (GameView.particles.size() == 0) {
            GameView.countingDown = true;
            GameView.countdown = 4.0f;
        }
        activity.pauseLayout.setVisibility(View.GONE);
        activity.flagButton.setVisibility(View.VISIBLE);
        activity.deleteFlagButton.setVisibility(View.VISIBLE);
        activity.menuButton.setVisibility(View.VISIBLE);
    }
};
