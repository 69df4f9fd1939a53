/*
 * Handles the pause screen's menu button: it plays the click, starts the menu track, saves
 * progress and closes the activity.
 */
package game.impossible.jumper;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final GameActivity activity;
    ExitClickListener(GameActivity activity) { this.activity = activity; }
    @Override public final void onClick(View view) {
        GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
        MusicPlayer.play(activity.getBaseContext(), GameActivity.trackIds[0]);
        // Set before finish so that a back key arriving while the activity closes is not turned
        // into a resume click by onKeyUp.
        activity.exiting = true;
        activity.saveProgress();
        activity.finish();
    }
};
