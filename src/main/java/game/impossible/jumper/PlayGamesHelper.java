/*
 * setup must run before onStart: it creates the client, shares it through Achievements.apiClient
 * and keeps the listener that signIn calls. onStart connects on each activity start and onStop
 * disconnects. A Play Games screen answering with a sign-out also disconnects, after which
 * Achievements stops reporting.
 */
package game.impossible.jumper;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Play Games and tells the listener once connected.
 */
final class PlayGamesHelper {
    private static final String TAG = "PlayGamesHelper";
    /** What a Play Games screen answers when the player signed out there. */
    static final int RESULT_RECONNECT_REQUIRED = 10001;

    GoogleApiClient apiClient;
    /**
     * Off by default, so log prints nothing unless a caller sets this.
     */
    boolean debugLogEnabled = false;
    private OnGameReadyListener listener;

    /** requestedClients 1 asks for the Games client, the only one the game uses. */
    PlayGamesHelper(Activity activity, int requestedClients) {
    }

    void log(String message) {
        if (debugLogEnabled) Log.d(TAG, message);
    }

    void setup(OnGameReadyListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient();
        Achievements.apiClient = apiClient;
        log("Setup done.");
    }

    void onStart(Activity activity) {
        signIn();
    }

    void onStop() {
        apiClient.disconnect();
    }

    void signIn() {
        apiClient.connect();
        // The listener hears nothing when this check fails after connect; the next try comes with
        // the next onStart.
        if (apiClient.c()) {
            log("Signed in.");
            listener.submitInfiniteScore();
        }
    }

    void onActivityResult(int requestCode, int responseCode) {
        if (responseCode == RESULT_RECONNECT_REQUIRED) {
            log("Signed out on request " + requestCode + ".");
            apiClient.disconnect();
        }
    }
}
