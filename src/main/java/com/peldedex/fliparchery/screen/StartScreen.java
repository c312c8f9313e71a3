/*
 * Shows the title screen with play and settings as two invisible touch areas over the background.
 * While enabled, onTouchEvent scales each ACTION_UP point and passes it to both areas. update
 * takes the first area touched, checking play before settings, then turns input off, plays the
 * button sound and raises a flag for the caller.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.data.TextureSource;

public class StartScreen extends Screen {

    private final static String TAG = "StartScreen";

    public boolean wantToPlay = false;
    public boolean wantToGoSettings = false;

    private InvisibleButton playButton, settingsButton;
    private Background bg;

    private GL2GameSurfaceRenderer renderer;

    public StartScreen(GL2GameSurfaceRenderer renderer) {

        this.renderer = renderer;

        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                renderer.textureSource.screenBGIDs[TextureSource.START_SCREEN_BG]);

        playButton = new InvisibleButton(new PointF(121, 258), new PointF(230, 100));

        settingsButton = new InvisibleButton(new PointF(490, 302), new PointF(226, 86));

        enabled = true;
    }

    public void update() {

        // The flags are cleared first, so a request is visible only until the next update call.
        wantToPlay = false;
        wantToGoSettings = false;

        if (playButton.getIsTouched()) {
            // Input stays off until transitionCompleted re-enables it, so later taps are ignored
            // until then.
            enabled = false;
            playButtonSound();
            playButton.update();
            wantToPlay = true;
        } else if (settingsButton.getIsTouched()) {
            enabled = false;
            playButtonSound();
            settingsButton.update();
            wantToGoSettings = true;
        }
    }

    private void playButtonSound() {
        renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                false, 1.0f);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The inherited alpha lets a fade applied to the screen dim its background.
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        bg.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {

                PointF touchPoint = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                playButton.onTouchEvent(touchPoint);
                settingsButton.onTouchEvent(touchPoint);
            }
        }
    }

    @Override
    public void destroy() {

        bg.destroy();
    }
}
