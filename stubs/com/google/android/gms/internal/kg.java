package com.google.android.gms.internal;

/** Stand-in: a plain type named by the leftover library file common/images/ImageManager.java; it does nothing. */
public final class kg {}
