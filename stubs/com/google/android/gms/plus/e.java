package com.google.android.gms.plus;

import com.google.android.gms.common.api.i;

/** Stand-in: a plain type named by the leftover library file plus/d.java; it does nothing. */
final class e implements i {}
