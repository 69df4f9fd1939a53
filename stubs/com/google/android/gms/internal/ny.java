package com.google.android.gms.internal;

import com.google.android.gms.plus.a;

/** Stand-in: a plain type named by the leftover library file plus/d.java; it does nothing. */
public final class ny implements a {}
