/*
 * Shows the final score over a full-area background and lets the player go home or play again.
 * While enabled, onTouchEvent scales each ACTION_UP point and passes it to two invisible hit
 * areas. update polls those areas, plays the button sound, turns input off and raises one request
 * flag for the caller to read. The score is shown by a number view that the constructor builds
 * once from the score passed in, and this class has no way to change it afterwards.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.data.TextureSource;
import com.peldedex.fliparchery.utils.DecoratedNumberView;

public class ScoreScreen extends Screen{

    private final static String TAG = "ScoreScreen";

    public boolean wantToGoHome = false;
    public boolean wantPlayAgain = false;
    public boolean wantToSubmitScore = false;
    public boolean wantToShowHighScore = false;

    private InvisibleButton homeButton, playAgainButton;
    private Background bg;
    private DecoratedNumberView scoreView;

    private GL2GameSurfaceRenderer renderer;

    public ScoreScreen(GL2GameSurfaceRenderer renderer, int score) {

        this.renderer = renderer;

        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                renderer.textureSource.scoreScreenTexIDS[TextureSource.SCORE_SCREEN_BG_1]);

        homeButton = new InvisibleButton(new PointF(510, 342), new PointF(110, 110));

        playAgainButton = new InvisibleButton(new PointF(330, 342), new PointF(110, 110));

        scoreView = new DecoratedNumberView(renderer, 480, 192, score,
                renderer.textureSource.scoreScoreNumIDs, 64, 128, 54, 72, DecoratedNumberView.ALIGN_CENTER, DecoratedNumberView.ALIGN_TOP);

        enabled = true;
    }

    public void update() {

            // All request flags are cleared first, so each one stays true only until the next
            // update call.
            wantToGoHome = false;
            wantPlayAgain = false;
            wantToSubmitScore = false;
            wantToShowHighScore = false;

            // Home is checked before play again, and the else limits update to one request per
            // call.
            if (homeButton.getIsTouched()) {
                renderer.soundManager.playSound(
                        renderer.soundManager.buttonSoundID,
                        false, 1.0f);
                // Input stays off until transitionCompleted in Screen sets enabled again.
                enabled = false;
                homeButton.update();
                wantToGoHome = true;
            } else if (playAgainButton.getIsTouched()) {
                renderer.soundManager.playSound(
                        renderer.soundManager.buttonSoundID,
                        false, 1.0f);
                enabled = false;
                playAgainButton.update();
                wantPlayAgain = true;
            }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Both the background and the score use the inherited alpha, so a fade set on the screen
        // applies to both.
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        bg.draw(renderer);

        scoreView.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {

                PointF touchPoint = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                homeButton.onTouchEvent(touchPoint);
                playAgainButton.onTouchEvent(touchPoint);
            }
        }
    }

    @Override
    public void destroy() {

        bg.destroy();
    }
}
