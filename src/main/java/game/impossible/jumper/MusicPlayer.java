/*
 * Keeps at most one menu track playing. play starts a looping player only when music is on and no
 * player exists. stop frees that player and clears the field so a later play can start again. loop
 * and release are shared with MusicPlayer2.
 */
package game.impossible.jumper;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The menu track: one looping MediaPlayer, silent while MainActivity.musicOn is 0.
 */
final class MusicPlayer {
    static MediaPlayer player;

    static synchronized void play(Context context, int trackId) {
        // A play while a player exists is ignored, even for a different trackId; a play while
        // musicOn is 0 leaves player null.
        if (MainActivity.musicOn == 0 || player != null) return;
        player = loop(context, trackId);
    }

    static synchronized void stop() {
        player = release(player);
    }

    /**
     * A started looping player, or null when the track can't be opened (MediaPlayer.create may
     * return null), which leaves the music silent.
     */
    static MediaPlayer loop(Context context, int trackId) {
        MediaPlayer created = MediaPlayer.create(context, trackId);
        if (created != null) {
            created.setLooping(true);
            created.start();
        }
        return created;
    }

    /** Stops and frees a player; returns null to clear the caller's field. */
    static MediaPlayer release(MediaPlayer playing) {
        if (playing != null) {
            playing.stop();
            playing.release();
        }
        return null;
    }
}
