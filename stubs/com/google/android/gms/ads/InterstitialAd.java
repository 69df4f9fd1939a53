package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads library's interstitial: no ad network can be reached here, so a load
 * fills only while a test has set {@link #fill}. show() uses the loaded ad up.
 */
public final class InterstitialAd {
    public static boolean fill = false;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    /**
     * Sets loaded at once from fill, unlike the ads library, which loads asynchronously.
     */
    public void loadAd(AdRequest request) { loaded = fill; }

    public boolean isLoaded() { return loaded; }

    public void show() { loaded = false; }
}
