package com.google.android.gms.plus;

/** Stand-in: a plain type named by the leftover library file plus/d.java; it does nothing. */
public interface a {}
