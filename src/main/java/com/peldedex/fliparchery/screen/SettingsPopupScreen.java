/*
 * Runs the settings dialog, which has a privacy policy link, an about entry, a close button and a
 * sound toggle whose state is saved through the renderer's data source. While enabled,
 * onTouchEvent passes each scaled ACTION_UP point to all four controls. update then handles at
 * most one control per call, checking privacy, about, close and sound in that order. About and
 * close raise a flag for the caller and turn input off, while the link and the toggle leave the
 * dialog open.
 */
package com.peldedex.fliparchery.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.component.screen.OnOffButton;
import com.peldedex.fliparchery.data.TextureSource;

/**
 * Modal settings dialog over the current screen.
 */
public class SettingsPopupScreen {

    private final static String TAG = "SettingsPopupScreen";

    /**
     * Cleared at the start of every update, so each flag is true only until the next call.
     */
    public boolean isAboutButtonClicked = false;
    public boolean isCloseButtonClicked = false;
    /**
     * About and close set this false, and nothing in this class sets it true again, so this
     * instance then ignores touches.
     */
    public boolean enabled = false;

    private InvisibleButton privacyPolicyButton;
    private InvisibleButton aboutButton;
    private InvisibleButton closeButton;
    private OnOffButton soundButton;
    private Background trBackground;
    private Background background;

    private GL2GameSurfaceRenderer renderer;

    public SettingsPopupScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;

        trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                renderer.textureSource.allScreenCommonTexIDS[TextureSource.TRANSPARENT_COVER]);

        background = new Background(renderer, new PointF(224, 137), new PointF(512, 512),
                renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_POPUP_BG]);

        privacyPolicyButton = new InvisibleButton(new PointF(374, 280), new PointF(194, 45));

        aboutButton = new InvisibleButton(new PointF(374, 333), new PointF(194, 45));

        closeButton = new InvisibleButton(new PointF(653, 160), new PointF(50, 50));

        // The toggle starts from the stored sound setting, so the dialog shows the saved choice
        // when it opens.
        soundButton = new OnOffButton(renderer, new PointF(548, 231), new PointF(82, 32),
                renderer.dataSource.getIsObjectSoundOn(),
                new PointF(128, 32),
                renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON],
                renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);

        enabled = true;
    }

    public void update() {
        isAboutButtonClicked = false;
        isCloseButtonClicked = false;

        if (privacyPolicyButton.getIsTouched()) {

            privacyPolicyButton.update();

            playButtonSound();

            // The page is opened with a view intent. If the launch is refused or no activity can
            // handle it, the error is only logged and the dialog stays as it was.
            Uri webpage = Uri.parse("http://studio.example/privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                renderer.context.startActivity(intent);
            } catch (SecurityException e) {
                Log.d(TAG, "SecurityException Error");
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "ActivityNotFoundException Error");
            }
        } else if (aboutButton.getIsTouched()) {
            isAboutButtonClicked = true;
            playButtonSound();
            enabled = false;
            aboutButton.update();
        } else if (closeButton.getIsTouched()) {
            isCloseButtonClicked = true;
            enabled = false;
            closeButton.update();
        } else if (soundButton.getIsStateChanged()) {
            soundButton.update();
            playButtonSound();
            renderer.dataSource.setIsObjectSoundOn(soundButton.getIsOn());
        }
    }

    private void playButtonSound() {
        renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,
                false, 1.0f);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        trBackground.draw(renderer);
        background.draw(renderer);

        // Only the toggle has its own texture, and the other controls are invisible areas over the
        // background image. The draw order is cover, then dialog, then toggle.
        soundButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {

                PointF touchPoint = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                privacyPolicyButton.onTouchEvent(touchPoint);
                aboutButton.onTouchEvent(touchPoint);
                closeButton.onTouchEvent(touchPoint);
                soundButton.onTouchEvent(touchPoint);
            }
        }
    }

    public void destroy() {
        trBackground.destroy();
        background.destroy();
    }

}
