/*
 * Handles the flag button: it adds a checkpoint, switches the run into practice mode and locks the
 * button for 100 ms, until GameHandler's message 0 restores its image and canFlag.
 */
package game.impossible.jumper;

import android.os.Message;
import android.view.View;

import com.newbie.impossible.jumper.R;

final class FlagClickListener implements View.OnClickListener {
    final GameActivity activity;
    private final GameView game;
    FlagClickListener(GameActivity activity, GameView game) {
        this.activity = activity;
        this.game = game;
    }
    @Override public final void onClick(View view) {
        // Only while not won, not cooling down, and with no crash burst running.
        if (!GameView.won && activity.canFlag && GameView.particles.size() == 0) {
            game.addCheckpoint();
            // Practice mode picks the exit image on the pause screen and lets RestartClickListener
            // act; it stays on until that restart or saveProgress clears it.
            GameView.practiceMode = true;
            activity.canFlag = false;
            GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
            Message msg = new Message();
            msg.what = 0;
            activity.handler.sendMessageDelayed(msg, 100);
            activity.flagButton.setBackgroundResource(R.drawable.b_flag_pressed);
        }
    }
};
