/*
 * Runs on the activity's handler to end the flag and delete cooldowns and to poll the game state
 * every 100 ms.
 */
package game.impossible.jumper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.newbie.impossible.jumper.R;

final class GameHandler extends Handler {
    final GameActivity activity;
    GameHandler(GameActivity activity) { this.activity = activity; }
	@Override public final void handleMessage(Message msg) {
        Message msg_n;
		switch (msg.what) {
			case 0://flag
				activity.flagButton.setBackgroundResource(R.drawable.b_flag);
				activity.canFlag = true;
				break;
			case 1://delete flag
                activity.deleteFlagButton.setBackgroundResource(R.drawable.b_del_flag);
				activity.canDelete = true;
				break;
			case 2:
                // Once the level is won, the in-game buttons are hidden and lastTick stops
                // updating, so it holds the last poll before the win.
                if (GameView.won) {
                    // When the player is not signed in and music is on, the activity closes on the
                    // next poll. With music off it waits until 4000 ms after lastTick, about four
                    // seconds after the win. When signed in with music on, polling just continues.
                    if (!Achievements.isSignedIn() && GameActivity.musicOn == 1)
                        activity.finished = true;
                    if (GameActivity.musicOn == 0 &&
                            System.currentTimeMillis() - activity.lastTick > 4000L)
                        activity.finished = true;
                    activity.flagButton.setVisibility(View.GONE);
                    activity.deleteFlagButton.setVisibility(View.GONE);
                    activity.menuButton.setVisibility(View.GONE);
                } else {
                    activity.lastTick = System.currentTimeMillis();
                }
                // Re-posting stops once finished is set, so this loop calls finish only once.
                if (!activity.finished) {
                    msg_n = new Message();
                    msg_n.what = 2;
                    activity.handler.sendMessageDelayed(msg_n, 100);
                } else {
                  activity.finish();
                }
                break;
		}
		super.handleMessage(msg);
	}
};
