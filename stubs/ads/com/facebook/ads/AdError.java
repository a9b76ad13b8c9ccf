// Stand-in for the Audience Network SDK (not rebuilt): just the members the app calls.
package com.facebook.ads;

/** A failed load; the stand-in loads never fail, so none is made. */
public class AdError {
}
