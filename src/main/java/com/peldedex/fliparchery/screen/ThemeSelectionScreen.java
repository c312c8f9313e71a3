/*
 * Shows a scrolling row of theme thumbnails over a background, and the player drags, taps or
 * presses buttons to choose one. Each thumb's x is an offset from one shared parent point.
 * Dragging moves that point within minScroll..maxScroll. On release, selectThumb picks the thumb
 * nearest the screen center and starts a tween that glides the parent to center it. Each update
 * rescales and re-spaces the thumbs, advances the tween and acts on recorded taps, raising
 * themeSelected or wantToBack until the next update clears them.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.component.screen.NormalButton;
import com.peldedex.fliparchery.component.screen.ThemeThumb;
import com.peldedex.fliparchery.data.TextureSource;
import com.peldedex.fliparchery.data.ThemeThumbStructure;
import com.peldedex.fliparchery.utils.Tween;

import java.util.ArrayList;

public class ThemeSelectionScreen extends Screen {

    //SELF CONSTANTS
    private static final String TAG = "ThemeSelectionScreen";

    /**
     * Sentinel for no tracked pointer; MOVE and UP ignore the gesture while mActivePointerId holds
     * it.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Horizontal center of the screen space; thumbs are centered on it and measured against it.
     */
    private static final float SCREEN_CENTER_X = 480;

    private static final float THUMB_GAP = 20;

    //SELF VARIABLES
    private long lastUpdateTime = System.currentTimeMillis();

    private Background bg;			//The Background

    /**
     * Moves thumbParentPosition.x toward the focus position; it is null when no snap is running,
     * and ACTION_DOWN nulls it so a drag can take over mid-glide.
     */
    private Tween thumbParentTween;

    /**
     * Origin added to every thumb's position.x; scrolling and snapping move only this point.
     */
    private PointF thumbParentPosition;

    private ArrayList<ThemeThumb> thumbs = new ArrayList<ThemeThumb>();

    /**
     * Index of the centered thumb; getDataBundle saves it and the Bundle constructor restores it.
     */
    public int selectedThumbIndex;

    /**
     * Leftmost allowed parent x, computed in init from the thumb count.
     */
    private float minScroll = 0;

    /**
     * Rightmost allowed parent x; init sets it to 680, which is 200 past the 480 that centers the
     * first thumb.
     */
    private float maxScroll = 0;

    /**
     * Raised for one update when the selected thumb is tapped again or the next button is pressed.
     */
    public boolean themeSelected = false;
    public boolean wantToBack = false;

    //Button
    private InvisibleButton nextButton;

    private NormalButton backButton;

    private GL2GameSurfaceRenderer renderer;

    //TOUCH VARIABLES
    private float lastTouchX;

    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Set once any ACTION_MOVE in the current gesture changes x; update then ignores thumb taps,
     * so a drag does not count as a tap.
     */
    private boolean touchMoved = false;

    public ThemeSelectionScreen(GL2GameSurfaceRenderer renderer) {
        selectedThumbIndex = renderer.dataSource.getSelectedThemeIndex();
        init(renderer);
    }

    public ThemeSelectionScreen(GL2GameSurfaceRenderer renderer, Bundle dataBundle) {
        // Reads the same key that getDataBundle writes.
        selectedThumbIndex = dataBundle.getInt("selectedThumbIndex");
        init(renderer);
    }

    public void init(GL2GameSurfaceRenderer renderer) {

        this.renderer = renderer;

        this.bg = new Background(renderer, new PointF(0f, 0f), new PointF(1024, 1024), renderer.textureSource.screenBGIDs[TextureSource.THEME_SELECTION_SCREEN_BG]);

        //Button
        nextButton = new InvisibleButton(new PointF(379, 424), new PointF(225, 88));

        backButton = new NormalButton(renderer, 1, new PointF(16, 460), renderer.textureSource.allScreenCommonTexIDS[TextureSource.BACK_BUTTON]);

        // The parent starts at y 140 and x 480; init later moves x to focus the selected thumb.
        thumbParentPosition = new PointF(SCREEN_CENTER_X, 140f);

        ThemeThumb previousThumb = null;

        // Lays the thumbs out left to right: the first at offset 0, each later one at the previous
        // offset plus the previous width plus THUMB_GAP. Update later re-spaces them by
        // half-widths.
        for (int i = 0; i < renderer.dataSource.themeThumbStructures.length; i++) {
            ThemeThumbStructure themeThumbStructure = renderer.dataSource.themeThumbStructures[i];

            if (i == 0) {
                previousThumb = new ThemeThumb(renderer, thumbParentPosition, new PointF(0, 0), themeThumbStructure.textureID);
            } else {
                previousThumb = new ThemeThumb(renderer, thumbParentPosition, new PointF(previousThumb.position.x + previousThumb.getWidth() + THUMB_GAP, 0), themeThumbStructure.textureID);
            }

            // Non-selected thumbs start at half size and 50 units lower, matching what update
            // gives thumbs far from the center.
            if (i != selectedThumbIndex) {
                previousThumb.position.y = 50;
                previousThumb.scale = 0.5f;
            }

            this.thumbs.add(previousThumb);
        }

        thumbParentPosition.x = getXPosToFocusSelectedThumb();

        // Screen center minus the last thumb's focus offset minus 125 more. With 4 thumbs: 480 -
        // (2*260 + 380 + 125) = -545, so the row can drag 125 past the -420 that centers the last
        // thumb.
        minScroll = SCREEN_CENTER_X - ((this.thumbs.size() - 2) * 260 + (400 - THUMB_GAP) + 125);
        maxScroll = 680f;


        this.enabled = true;
    }

    public Bundle getDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedThumbIndex", selectedThumbIndex);
        return bundle;
    }

    public void reloadTexture(GL2GameSurfaceRenderer renderer) {

    }

    /**
     * Parent x that puts the selected thumb at screen center, using 380 units from thumb 0 to
     * thumb 1 and 260 between later ones. Index 0 gives 480; index 2 gives 480 - (260 + 380) =
     * -160.
     */
    private float getXPosToFocusSelectedThumb() {
        if (selectedThumbIndex > 0) {
            return (SCREEN_CENTER_X - (((selectedThumbIndex - 1) * 260) + (400 - THUMB_GAP)));
        } else {
            return SCREEN_CENTER_X;
        }
    }


    /**
     * Picks the thumb whose absolute x is nearest SCREEN_CENTER_X; on a tie the lower index wins
     * because the comparison is strict. The tween starts even when the selection is unchanged, so
     * the row always settles centered. Returns true only when the index changed.
     */
    private boolean selectThumb() {
        boolean isSelectionChanged = false;

        float minDist = -1;
        int nearestThumbIndex = 0;

        for (int i = 0; i < this.thumbs.size(); i++) {
            ThemeThumb thumb = this.thumbs.get(i);

            float dist = Math.abs(SCREEN_CENTER_X - (thumbParentPosition.x + thumb.position.x));
            if (minDist == -1 || minDist > dist) {
                nearestThumbIndex = i;
                minDist = dist;
            }
        }

        if (selectedThumbIndex != nearestThumbIndex) {
            selectedThumbIndex = nearestThumbIndex;
            Log.d(TAG, "selectedThumbIndex: " + selectedThumbIndex);
            isSelectionChanged = true;
        }

        animateThumbs();

        return isSelectionChanged;
    }

    /**
     * Replaces any running tween with a 300 ms ease-out from the current parent x to the focus x
     * of selectedThumbIndex.
     */
    private void animateThumbs() {
        float[] fromValues = new float[]{thumbParentPosition.x};
        float[] toValues = new float[]{getXPosToFocusSelectedThumb()};
        thumbParentTween = new Tween(fromValues, toValues, 300, Tween.TYPE_EASE_OUT);
    }


    public void update() {
        // Milliseconds since the previous update; they drive the tween, and the first call
        // measures from construction.
        int deltaTime = (int) (System.currentTimeMillis() - lastUpdateTime);
        lastUpdateTime = System.currentTimeMillis();

        // These flags last one frame, so the caller must read them right after this update.
        this.themeSelected = false;
        this.wantToBack = false;

        // onTouchEvent records button taps; disabling the screen stops further input once a choice
        // is made.
        if (nextButton.getIsTouched()) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
            this.themeSelected = true;
            this.enabled = false;
            nextButton.update();
        } else if (backButton.getIsTouched()) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
            this.enabled = false;
            backButton.update();
            this.wantToBack = true;
        }

        ThemeThumb previousThumb = null;

        for (int i = 0; i < this.thumbs.size(); i++) {
            ThemeThumb thumb = this.thumbs.get(i);
            float xPosValue = thumbParentPosition.x + thumb.position.x;

            // Within 350 units of center, size and lift grow linearly toward the middle. A thumb
            // 175 away gets factor 0.5, scale 0.75 and y 25; at center it is full size at y 0.
            if (xPosValue > SCREEN_CENTER_X - 350 && xPosValue < SCREEN_CENTER_X + 350) {
                float factor = (350 - Math.abs(SCREEN_CENTER_X - xPosValue)) / 350;

                thumb.scale = 0.5f + (factor * 0.5f);
                thumb.position.y = 50 - (factor * 50f);
            } else {
                thumb.scale = 0.5f;
                thumb.position.y = 50;
            }

            // Places each thumb from its left neighbour using half-widths, so the gaps stay
            // THUMB_GAP as scales change; the first thumb keeps its offset.
            if (previousThumb != null) {
                thumb.position.x = previousThumb.position.x + (previousThumb.getWidth() / 2) + THUMB_GAP + (thumb.getWidth() / 2);
            }

            if (thumb.getIsTouched()) {
                thumb.update();

                // A tap on an unselected thumb only slides it to center; a second tap on the
                // selected thumb confirms it like the next button.
                if (!touchMoved) {
                    if (selectedThumbIndex != i) {
                        selectedThumbIndex = i;

                        animateThumbs();
                    } else {
                        renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
                        this.themeSelected = true;
                        this.enabled = false;
                    }
                }
            }

            previousThumb = thumb;
        }

        // Copies the tween value into the parent each frame and drops the tween once it reports
        // finished.
        if (thumbParentTween != null) {
            thumbParentTween.update(deltaTime);
            thumbParentPosition.x = thumbParentTween.positions[0];

            if (thumbParentTween.isMotionFinished) {
                thumbParentTween = null;
            }
        }
    }

    /**
     * Draws the background, then the back button, then the thumbs so the thumbs sit on top; the
     * invisible next button is not drawn.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glUniform1f(renderer.iAlpha, this.alpha);

        this.bg.draw(renderer);

        backButton.draw(renderer);

        for (int i = 0; i < this.thumbs.size(); i++) {
            this.thumbs.get(i).draw(renderer);
        }
    }

    public void onTouchEvent(MotionEvent e) {
        // All input is ignored once a choice has disabled the screen.
        if (enabled) {
            final int action = e.getAction();
            final int actionPointerIndex;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops any snap so the row follows the finger from where it is.
                    thumbParentTween = null;
                    lastTouchX = renderer.getScaledTouchLocation(e.getX(), e.getY()).x;
                    mActivePointerId = e.getPointerId(0);
                    touchMoved = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mActivePointerId != INVALID_POINTER_ID) {
                        // Find the index of the active pointer and fetch its position
                        final int pointerIndex = e.findPointerIndex(mActivePointerId);
                        Log.d(TAG, "ACTION_MOVE");

                        PointF pos = renderer.getScaledTouchLocation(e.getX(pointerIndex), e.getY(pointerIndex));

                        float dx = pos.x - lastTouchX;

                        if (lastTouchX != pos.x) {
                            touchMoved = true;
                        }

                        lastTouchX = pos.x;

                        // Clamps the parent into minScroll..maxScroll instead of rejecting the
                        // move, so a fast drag stops exactly at the edge.
                        if (thumbParentPosition.x + dx > maxScroll) {
                            thumbParentPosition.x = maxScroll;
                        } else if (thumbParentPosition.x + dx < minScroll) {
                            thumbParentPosition.x = minScroll;
                        } else {
                            thumbParentPosition.x += dx;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // When a non-primary finger lifts and it was the tracked one, tracking moves
                    // to pointer 0 or 1. lastTouchX is reset so the next MOVE does not jump.
                    actionPointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = e.getPointerId(actionPointerIndex);

                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = actionPointerIndex == 0 ? 1 : 0;
                        lastTouchX = renderer.getScaledTouchLocation(e.getX(newPointerIndex), e.getY(newPointerIndex)).x;
                        mActivePointerId = e.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (mActivePointerId != INVALID_POINTER_ID) {
                        // A release that snaps to a different thumb counts as a scroll. Only when
                        // the selection stays the same is the point passed on as a tap: to the
                        // thumbs in parent-relative coordinates and to the buttons in screen
                        // coordinates.
                        if (!selectThumb()) {
                            // Find the index of the active pointer and fetch its position
                            final int pointerIndex = e.findPointerIndex(mActivePointerId);
                            PointF pos = renderer.getScaledTouchLocation(e.getX(pointerIndex), e.getY(pointerIndex));
                            PointF newPos = new PointF(pos.x - thumbParentPosition.x, pos.y - thumbParentPosition.y);

                            for (int i = 0; i < this.thumbs.size(); i++) {
                                ThemeThumb thumb = this.thumbs.get(i);
                                thumb.onTouchEvent(newPos);
                            }

                            nextButton.onTouchEvent(pos);
                            backButton.onTouchEvent(pos);
                        }
                    }
                    // Tracking ends on every UP, even when no pointer was active.
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Thumbs are destroyed and removed from the front until the list is empty.
        bg.destroy();

        while (thumbs.size() > 0) {
            thumbs.get(0).destroy();
            thumbs.remove(0);
        }
    }
}
