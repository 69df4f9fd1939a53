package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' GoogleApiClient: no sign-in service exists here, so connect()
 * signs in at once. c() is the library's shrunk name for isConnected().
 */
public final class GoogleApiClient {
    private boolean connected;

    /**
     * No connection callbacks fire, unlike the library's asynchronous connect.
     */
    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public boolean c() { return connected; }
}
