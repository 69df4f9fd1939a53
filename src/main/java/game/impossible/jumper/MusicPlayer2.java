/*
 * Holds the level track across calls and remembers which id the player was made from. play resumes
 * that same track, or replaces it when a different id is asked for.
 */
package game.impossible.jumper;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The level tracks: one looping MediaPlayer, silent while GameActivity.musicOn is 0. pause keeps
 * the place, reset goes back to the top.
 */
final class MusicPlayer2 {
    private static MediaPlayer player;
    private static int playerTrackId;

    static synchronized void play(Context context, int trackId) {
        if (GameActivity.musicOn == 0) return;
        // A different id frees the old player, so the branch below makes a new one. The same id
        // simply resumes where pause left it.
        if (player != null && playerTrackId != trackId) stop();
        if (player != null) {
            player.start();
        } else {
            player = MusicPlayer.loop(context, trackId);
            playerTrackId = trackId;
        }
    }

    static synchronized void stop() {
        player = MusicPlayer.release(player);
    }

    static synchronized void pause() {
        if (isPlaying()) player.pause();
    }

    static synchronized void reset() {
        if (player != null) player.seekTo(0);
    }

    static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
