/*
 * The constructor does not keep its activity argument, since onCancel has nothing to act on.
 */
package game.impossible.jumper;

import android.content.DialogInterface;

/**
 * Cancel listener of the Play services error dialog. The menu works without Play services, so
 * there is nothing to do: the cancel itself closes the dialog and leaves the menu in use.
 */
final class ServicesErrorListener implements DialogInterface.OnCancelListener {
    ServicesErrorListener(MainActivity activity) {}
    @Override public final void onCancel(DialogInterface dialog) {
    }
}
