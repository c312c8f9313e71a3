/*
 * Shows a quit confirmation dialog over a dimming cover and reports whether the player chose yes
 * or no. onTouchEvent scales each ACTION_UP point through the renderer and passes it to two
 * invisible hit areas. update then polls those areas, plays the button sound, raises the matching
 * public flag and turns input off. The caller reads the flags after update, paints with draw and
 * releases textures with destroy.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.data.TextureSource;

public class QuitPopupScreen {

    private final static String TAG = "QuitPopupScreen";

    /**
     * Both click flags are cleared at the start of each update, so a flag stays true only until
     * the next update call.
     */
    public boolean isYesButtonClicked = false;
    public boolean isNoButtonClicked = false;
    /**
     * The constructor sets this true and either press sets it false. Nothing in this class sets it
     * true again, so after one choice this instance ignores touches.
     */
    public boolean enabled = false;

    private InvisibleButton yesButton;
    private InvisibleButton noButton;
    private Background trBackground;
    private Background background;

    private GL2GameSurfaceRenderer renderer;

    public QuitPopupScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;

        trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                renderer.textureSource.allScreenCommonTexIDS[TextureSource.TRANSPARENT_COVER]);

        background = new Background(renderer, new PointF(224, 162), new PointF(512, 256),
                renderer.textureSource.quitPopupScreenTexIDS[TextureSource.QUIT_POPUP_SCREEN_BG]);

        yesButton = new InvisibleButton(new PointF(269, 307), new PointF(76, 76));

        noButton = new InvisibleButton(new PointF(619, 307), new PointF(76, 76));

        enabled = true;
    }

    public void update() {
        isYesButtonClicked = false;
        isNoButtonClicked = false;

        if (yesButton.getIsTouched()) {
            isYesButtonClicked = true;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                    false, 1.0f);
            enabled = false;
            yesButton.update();
        }

        if (noButton.getIsTouched()) {
            isNoButtonClicked = true;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                    false, 1.0f);
            enabled = false;
            noButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        // The cover is drawn before the dialog background so the dialog sits on top of it.
        trBackground.draw(renderer);
        background.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {

                PointF touchPoint = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                yesButton.onTouchEvent(touchPoint);
                noButton.onTouchEvent(touchPoint);
            }
        }
    }

    public void destroy() {
        trBackground.destroy();
        background.destroy();
    }

}
