/*
 * Adds an on or off state to the hit test and draws the matching one of two textures at the shared
 * position.
 */
package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;

/**
 * Switch that flips between on and off when tapped inside its rectangle; the flip stays marked as
 * a state change until update.
 */
public class OnOffButton extends InvisibleButton {

    private boolean isOn;

    private Background onGraphic;
    private Background offGraphic;

    public OnOffButton(GL2GameSurfaceRenderer renderer, PointF position, PointF size, boolean isOn,
                       PointF graphicSize, int onTextureID, int offTextureID) {
        super(position, size);
        this.isOn = isOn;
        // Both graphics and the hit area share the same position object.
        onGraphic = new Background(renderer, position, graphicSize, onTextureID);
        offGraphic = new Background(renderer, position, graphicSize, offTextureID);
    }

    public boolean getIsStateChanged() {
        return getIsTouched();
    }

    public boolean getIsOn() {
        return isOn;
    }

    @Override
    public void onTouchEvent(PointF point) {
        // isOn flips only when isTouched goes from false to true, so two taps before update flip
        // it once: starting on, the first tap turns it off and the second leaves it off.
        boolean wasChanged = getIsTouched();
        super.onTouchEvent(point);
        if (getIsTouched() != wasChanged) {
            isOn = !isOn;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        if (isOn) {
            onGraphic.draw(renderer);
        } else {
            offGraphic.draw(renderer);
        }
    }
}
