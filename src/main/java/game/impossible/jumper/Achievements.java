/*
 * Reports level achievements to Play Games over the client that PlayGamesHelper.setup stores in
 * apiClient. While that field is null or the client fails the check in isSignedIn, reports are
 * dropped and nothing is queued.
 */
package game.impossible.jumper;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.newbie.impossible.jumper.R;

/**
 * Play Games achievements. The player is signed in while the client that PlayGamesHelper set up
 * is connected.
 */
final class Achievements {
    static GoogleApiClient apiClient;

    static boolean isSignedIn() {
        return apiClient != null && apiClient.c();
    }

    /** Reports the finished level (GameActivity.currentLevel) when signed in. */
    static void onLevelComplete(Context context) {
        if (isSignedIn()) {
            // The achievement id is the achievement_level string filled with the level number, so
            // finishing level 4 unlocks level_4, as GameTest checks.
            Games.Achievements.unlock(apiClient,
                    context.getString(R.string.achievement_level, GameActivity.currentLevel));
        }
    }
}
