package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdRequest: no ad network can be reached here, so a request
 * carries nothing.
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
