package com.google.android.gms.common.images;

/** Stand-in: a plain type named by the leftover library file common/images/ImageManager.java; it does nothing. */
final class b {}
