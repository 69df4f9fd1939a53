package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' PendingResult: the result is already at hand, so a(callback),
 * the library's shrunk setResultCallback, hands it on at once.
 */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public void a(ResultCallback<R> callback) { callback.onResult(result); }
}
