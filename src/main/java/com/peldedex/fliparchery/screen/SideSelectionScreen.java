/*
 * Lets the player pick which side to play from, or go back. While enabled, onTouchEvent sends each
 * scaled ACTION_UP point to two invisible side areas and a drawn back button. update handles the
 * first of back, left or right that reports a touch, plays the button sound and turns input off.
 * Choosing a side writes it to the renderer's data source only when it differs from the stored
 * side.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.component.screen.NormalButton;
import com.peldedex.fliparchery.data.DataSource;
import com.peldedex.fliparchery.data.TextureSource;

public class SideSelectionScreen extends Screen {

    private final static String TAG = "SideSelectionScreen";

    /**
     * update never clears these flags, so once set they stay true for the life of this instance.
     */
    public boolean isSideSelected = false;
    public boolean wantToBack = false;
    /**
     * This is true only when a tap actually changed the stored side. Tapping the side that is
     * already saved leaves it false, but isSideSelected still becomes true.
     */
    public boolean isSideChanged = false;

    private InvisibleButton leftSideButton, rightSideButton;
    private Background bg;
    private NormalButton backButton;

    private GL2GameSurfaceRenderer renderer;

    public SideSelectionScreen(GL2GameSurfaceRenderer renderer) {

        this.renderer = renderer;

        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                renderer.textureSource.screenBGIDs[TextureSource.SIDE_SELECTION_SCREEN_BG]);

        leftSideButton = new InvisibleButton(new PointF(140, 390), new PointF(204, 90));

        rightSideButton = new InvisibleButton(new PointF(622, 390), new PointF(204, 90));

        backButton = new NormalButton(renderer, 1, new PointF(16, 460),
                renderer.textureSource.allScreenCommonTexIDS[TextureSource.BACK_BUTTON]);

        enabled = true;
    }

    public void update() {

        // Back is checked first, so it wins if it and a side area both report a touch in the same
        // update.
        if (backButton.getIsTouched()) {
            backButton.update();
            enabled = false;

            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                    false, 1.0f);

            wantToBack = true;
        } else if (leftSideButton.getIsTouched()) {

            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                    false, 1.0f);

            // Example: the stored side is already LEFT_TO_RIGHT and the left area is tapped.
            // Nothing is written, and isSideChanged keeps its value.
            if (renderer.dataSource.getPlaySide() != DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                isSideChanged = true;
                renderer.dataSource.setPlaySide(DataSource.PLAY_SIDE_LEFT_TO_RIGHT);
            }

            isSideSelected = true;
            enabled = false;
            leftSideButton.update();
        } else if (rightSideButton.getIsTouched()) {

            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                    false, 1.0f);

            if (renderer.dataSource.getPlaySide() != DataSource.PLAY_SIDE_RIGHT_TO_LEFT) {
                isSideChanged = true;
                renderer.dataSource.setPlaySide(DataSource.PLAY_SIDE_RIGHT_TO_LEFT);
            }

            isSideSelected = true;
            enabled = false;
            rightSideButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        bg.draw(renderer);

        // The back button is drawn over the background, while the side areas have no texture of
        // their own.
        backButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {

                PointF touchPoint = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                leftSideButton.onTouchEvent(touchPoint);
                rightSideButton.onTouchEvent(touchPoint);
                backButton.onTouchEvent(touchPoint);
            }
        }
    }

    @Override
    public void destroy() {

        bg.destroy();
    }
}
