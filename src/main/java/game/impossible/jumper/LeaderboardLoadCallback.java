/*
 * Merges the leaderboard score into the local infinity best. A strictly higher score overwrites
 * infinity_distance.txt and the check file, and updates the activity's in-memory best so the stats
 * page shows it. An equal, lower or missing score changes nothing.
 */
package game.impossible.jumper;

import com.google.android.gms.common.api.ResultCallback;
import com.newbie.impossible.jumper.R;

/**
 * Takes the player's score on the infinity leaderboard (null when there is none). A better one
 * than the saved best becomes the saved best, written with its check value.
 */
final class LeaderboardLoadCallback implements ResultCallback<Long> {
    final MainActivity activity;
    LeaderboardLoadCallback(MainActivity activity) { this.activity = activity; }
    @Override public final void onResult(Long score) {
        if (score != null && score > activity.readFileInt("infinity_distance.txt")) {
            int best = score.intValue();
            activity.writeFileInt("infinity_distance.txt", best);
            // The check file is rewritten together with the best so the stored pair stays best
            // times k01 plus k02. GameTest shows that a best without a matching check value is
            // discarded.
            activity.writeFileInt(activity.getString(R.string.anti_cheat),
                    best * Integer.valueOf(activity.getString(R.string.k01)) +
                            Integer.valueOf(activity.getString(R.string.k02)));
            activity.infinityDistance = best;
        }
    }
}
