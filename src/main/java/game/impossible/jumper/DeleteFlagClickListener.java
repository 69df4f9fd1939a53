/*
 * Handles the delete-flag button: it removes the newest checkpoint, then locks the button and
 * shows its pressed image until GameHandler's message 1, posted 100 ms later, restores both.
 */
package game.impossible.jumper;

import android.os.Message;
import android.view.View;

import com.newbie.impossible.jumper.R;

final class DeleteFlagClickListener implements View.OnClickListener {
    final GameActivity activity;
    private final GameView game;
    DeleteFlagClickListener(GameActivity activity, GameView game) {
        this.activity = activity;
        this.game = game;
    }
    @Override public final void onClick(View view) {
        // A click is ignored during the cooldown or when there are no checkpoints, so remove never
        // gets index -1.
        if (activity.canDelete && game.checkpoints.size() > 0){
            game.checkpoints.remove(game.checkpoints.size() - 1);
            activity.canDelete = false;
            GameView.ghostX = game.scrollX;
            GameView.ghostY = game.scrollY;
            GameActivity.soundPool.play(GameActivity.buttonSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1);
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessageDelayed(msg, 100);
            activity.deleteFlagButton.setBackgroundResource(R.drawable.b_del_flag_pressed);
        }
    }
};
