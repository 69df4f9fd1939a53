package com.google.android.gms.common.api;

/** Stand-in: a plain type named by the leftover library file plus/d.java; it does nothing. */
public final class a {
    public a(i clientBuilder, j clientKey) {}
}
