/*
 * Holds static constants created once when the class loads: c is built from b and a, d and e each
 * wrap an OAuth scope string, and f through j each hold one new instance of an internal class.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.s;
import com.google.android.gms.internal.ny;
import com.google.android.gms.internal.nz;
import com.google.android.gms.internal.oa;
import com.google.android.gms.internal.ob;
import com.google.android.gms.internal.oc;

public final class d {

    public static final com.google.android.gms.common.api.j a = new com.google.android.gms.common.api.j();
    static final com.google.android.gms.common.api.i b = new e();
    /**
     * Static fields initialize in textual order, so a and b are already set when c is built from
     * them.
     */
    public static final a c = new a(com.google.android.gms.plus.d.b, com.google.android.gms.plus.d.a);
    public static final s d = new s("https://www.googleapis.com/auth/plus.login");
    public static final s e = new s("https://www.googleapis.com/auth/plus.me");
    public static final b f = new ob();
    public static final c g = new oc();
    public static final com.google.android.gms.plus.a h = new ny();
    public static final o i = new oa();
    public static final n j = new nz();
}
