package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;

/**
 * Hit area over button art that a background already shows; it draws nothing. A touch inside its
 * rectangle is kept until update clears it.
 */
public class InvisibleButton {

    private PointF position;
    private PointF size;

    private boolean isTouched = false;

    public InvisibleButton(PointF position, PointF size) {
        this.position = position;
        this.size = size;
    }

    public boolean getIsTouched() {
        return isTouched;
    }

    /**
     * Clears the touch for the next frame, so callers must read getIsTouched before this runs.
     */
    public void update() {
        isTouched = false;
    }

    public void onTouchEvent(PointF point) {
        // The bounds are strict, so a point on the edge misses, and a zero size never hits.
        if (point.x > position.x && point.x < position.x + size.x
                && point.y > position.y && point.y < position.y + size.y) {
            isTouched = true;
        }
    }
}
