package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games leaderboards: the player's best score on each board is kept in memory
 * on this device. b(client, id) is the library's shrunk loadCurrentPlayerLeaderboardScore; its
 * result is the player's score, or null when there is none.
 */
public final class Leaderboards {
    public final Map<String, Long> best = new HashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        requireConnected(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public PendingResult<Long> b(GoogleApiClient client, String leaderboardId) {
        requireConnected(client);
        return new PendingResult<>(best.get(leaderboardId));
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        requireConnected(client);
        // Always keeps the larger score, whereas the library's server also supports boards where
        // the lower score is better.
        best.merge(leaderboardId, score, Math::max);
    }

    static void requireConnected(GoogleApiClient client) {
        if (!client.c()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
