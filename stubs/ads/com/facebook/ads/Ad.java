// Stand-in for the Audience Network SDK (not rebuilt): just the members the app calls.
package com.facebook.ads;

/** An ad of any format, as handed to the listener callbacks. */
public interface Ad {
}
