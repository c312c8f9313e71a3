/*
 * Stand-in for an ad network's full-screen (interstitial) ad. No ad network can be had here, and
 * none is rebuilt: it is loaded as soon as it is asked to load, and when shown it displays nothing
 * and reports closed at once.
 */
package com.peldedex.fliparchery.ads;

public class Interstitial {

    private final Runnable onClosed;
    private volatile boolean loaded = false;

    public Interstitial(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = true;
    }

    public void show() {
        loaded = false;
        onClosed.run();
    }
}
