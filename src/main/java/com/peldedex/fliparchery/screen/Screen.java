/*
 * Base state for screens: an input gate reopened by transitionCompleted, plus a draw alpha.
 */
package com.peldedex.fliparchery.screen;

public class Screen {

    public boolean enabled = false;
    public float alpha = 1.0f;

    public void transitionCompleted() {
        enabled = true;
    }

    public void destroy() {
        return;
    }

}
