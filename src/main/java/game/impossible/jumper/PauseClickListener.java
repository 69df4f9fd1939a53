/*
 * Handles the in-game menu button, which back and onPause also trigger: it stops the game, then
 * either opens the pause screen or, after a win, saves and leaves.
 */
package game.impossible.jumper;

import android.view.View;

import com.newbie.impossible.jumper.R;

final class PauseClickListener implements View.OnClickListener {
    final GameActivity activity;
    PauseClickListener(GameActivity activity) { this.activity = activity; }
    @Override public final void onClick(View view) {
        GameView.running = false;
        if (!GameView.won) {
            GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
            MusicPlayer2.stop();
            MusicPlayer.play(activity.getBaseContext(), GameActivity.trackIds[0]);
            activity.pauseLayout.setVisibility(View.VISIBLE);
            activity.flagButton.setVisibility(View.GONE);
            activity.deleteFlagButton.setVisibility(View.GONE);
            activity.menuButton.setVisibility(View.GONE);
            // The exit button's image reflects practice mode, since RestartClickListener only acts
            // while practice mode is on.
            if (!GameView.practiceMode)
                activity.exitButton.setBackgroundResource(R.drawable.b_exit_practice_mod_2);
            if (GameView.practiceMode)
                activity.exitButton.setBackgroundResource(R.drawable.b_exit_practice_mod);
        } else {
            // After a win there is no pause screen; progress is saved before finish so the records
            // reach their files.
            GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
            MusicPlayer.play(activity.getBaseContext(), GameActivity.trackIds[0]);
            activity.saveProgress();
            activity.finish();
        }
    }
};
