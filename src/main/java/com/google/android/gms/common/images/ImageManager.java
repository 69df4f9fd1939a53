/*
 * Declares a final class with instance fields for a handler, an executor service, a context and
 * three maps, plus two static fields that are created once when the class loads.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.kg;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object a;

    Handler d;
    ExecutorService e;
    b f;
    Map h;
    Map i;
    Map j;
    Context c;
    kg g;
    static HashSet b;

    static {
        a = new Object();
        b = new HashSet();
    }
}
