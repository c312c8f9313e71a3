/*
 * Shows the pause menu as a cover and a panel image, with five invisible hit areas: resume,
 * restart, home, change side and change world. Touch input is read only when a finger lifts, and
 * that point is passed to all five areas. The next update handles the first touched area in that
 * order: it plays the button sound, sets that area's click flag for one update and turns touch
 * input off. Nothing in this class turns input back on, so only the public enabled field can make
 * the popup accept touches again.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.data.TextureSource;

public class PausedPopupScreen
{
    private static final String TAG = "PausedPopupScreen";
    private GL2GameSurfaceRenderer renderer;

    private Background background;
    private Background trBackground;

    private InvisibleButton resumeButton;
    private InvisibleButton restartButton;
    private InvisibleButton homeButton;
    private InvisibleButton changeSideButton;
    private InvisibleButton changeWorldButton;

    /**
     * Every update clears all five flags first, and the else-if chain sets at most one. So after
     * an update, at most one flag is true, and only until the next update.
     */
    public boolean isResumeButtonClicked = false;
    public boolean isRestartButtonClicked = false;
    public boolean isHomeButtonClicked = false;
    public boolean isChangeSideButtonClicked = false;
    public boolean isChangeWorldButtonClicked = false;

    /**
     * Gates onTouchEvent; any handled click sets it to false.
     */
    public boolean enabled = false;

    public PausedPopupScreen(GL2GameSurfaceRenderer r)
    {
        renderer = r;

        trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                                      renderer.textureSource.allScreenCommonTexIDS[TextureSource.TRANSPARENT_COVER]);
        background = new Background(renderer, new PointF(224, 138), new PointF(512, 512),
                                    renderer.textureSource.pausedPopupScreenTexIDS[TextureSource.PAUSED_POPUP_SCREEN_BG]);

        resumeButton = new InvisibleButton(new PointF(429, 274), new PointF(108, 108));
        restartButton = new InvisibleButton(new PointF(304, 291), new PointF(80, 80));
        homeButton = new InvisibleButton(new PointF(581, 291), new PointF(80, 80));

        changeSideButton = new InvisibleButton(new PointF(225, 228), new PointF(230, 40));
        changeWorldButton = new InvisibleButton(new PointF(477, 228), new PointF(259, 40));

        enabled = true;
    }

    public void update()
    {
        isResumeButtonClicked = false;
        isRestartButtonClicked = false;
        isHomeButtonClicked = false;
        isChangeSideButtonClicked = false;
        isChangeWorldButtonClicked = false;

        // The else-if chain fixes a priority: if one lift touched more than one area, only the
        // first in this order is handled in this update.
        if(resumeButton.getIsTouched())
        {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);

            isResumeButtonClicked = true;
            enabled = false;

            resumeButton.update();
        }
        else if(restartButton.getIsTouched())
        {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);

            isRestartButtonClicked = true;
            enabled = false;

            restartButton.update();
        }
        else if(homeButton.getIsTouched())
        {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);

            isHomeButtonClicked = true;
            enabled = false;

            homeButton.update();
        }
        else if(changeSideButton.getIsTouched())
        {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);

            isChangeSideButtonClicked = true;
            enabled = false;

            changeSideButton.update();
        }
        else if(changeWorldButton.getIsTouched())
        {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);

            isChangeWorldButtonClicked = true;
            enabled = false;

            changeWorldButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer r)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The cover and the panel are drawn fully opaque, cover first; the five buttons have no
        // drawing of their own.
        GLES20.glUniform1f(r.iAlpha, 1.0f);

        trBackground.draw(r);
        background.draw(r);
    }

    public void onTouchEvent(MotionEvent ev)
    {
        // Comparing the full action accepts only a plain ACTION_UP. Every area gets the same point
        // and checks for itself whether it was hit.
        if (enabled && ev.getAction() == MotionEvent.ACTION_UP)
        {
            PointF touch = renderer.getScaledTouchLocation(ev.getX(), ev.getY());
            resumeButton.onTouchEvent(touch);
            restartButton.onTouchEvent(touch);
            homeButton.onTouchEvent(touch);
            changeSideButton.onTouchEvent(touch);
            changeWorldButton.onTouchEvent(touch);
        }
    }

    public void destroy()
    {

    }
}
