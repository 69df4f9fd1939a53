package com.google.android.gms.internal;

import com.google.android.gms.plus.a_2;

/** Stand-in: a plain type named by the leftover library file plus/d.java; it does nothing. */
public final class ny implements a_2 {}
