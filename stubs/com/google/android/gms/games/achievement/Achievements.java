package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Play Games achievements: the player's unlocked ids are kept in memory. */
public final class Achievements {
    /**
     * Public so that tests can read the unlocked ids; the library has no such set.
     */
    public final Set<String> unlocked = new HashSet<>();

    public void unlock(GoogleApiClient client, String id) {
        if (!client.c()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        unlocked.add(id);
    }
}
