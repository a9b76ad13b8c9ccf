// Stand-in for the Google Mobile Ads SDK (not rebuilt): just the members the app calls.
package com.google.android.gms.ads;

/** a: loaded, b: opened, c: closed. */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
