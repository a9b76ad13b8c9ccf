// Stand-in for the Audience Network SDK (not rebuilt): just the members the app calls.
package com.facebook.ads;

/** a: loaded, b: clicked, c: impression logged. */
public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
