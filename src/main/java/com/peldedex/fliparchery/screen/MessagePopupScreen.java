/*
 * Shows a modal message made of a full-screen cover, a popup panel and the given text. An
 * invisible hit area on the panel acts as the OK button. A finger lift is passed to that area. The
 * next update then sees it touched, plays the button sound, turns off touch input and raises
 * isOkButtonClicked for that one update.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.InvisibleButton;
import com.peldedex.fliparchery.component.screen.MessageText;
import com.peldedex.fliparchery.data.TextureSource;

public class MessagePopupScreen
{
    private static final String TAG = "MessagePopupScreen";
    private GL2GameSurfaceRenderer renderer;

    private Background background;
    private Background trBackground;

    private MessageText msText;

    private InvisibleButton okButton;

    /**
     * True only in the update right after the tap, because update clears it before checking the
     * button.
     */
    public boolean isOkButtonClicked = false;

    public boolean touchEnabled = false;

    public MessagePopupScreen(GL2GameSurfaceRenderer r, String message)
    {
        renderer = r;

        trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                                      renderer.textureSource.allScreenCommonTexIDS[TextureSource.TRANSPARENT_COVER]);
        background = new Background(renderer, new PointF(224, 130), new PointF(512, 512),
                                    renderer.textureSource.messagePopupScreenTexIDS[TextureSource.MESSAGE_POPUP_BG]);

        msText = new MessageText(renderer, 280, 160, message);
        // Nothing is drawn for this button; draw never renders it, and only its 76 by 76 area at
        // (604, 349) takes part in touches.
        okButton = new InvisibleButton(new PointF(604, 349), new PointF(76, 76));

        touchEnabled = true;
    }

    public void update()
    {
        isOkButtonClicked = false;

        if(okButton.getIsTouched())
        {
            isOkButtonClicked = true;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);
            touchEnabled = false;

            okButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer r)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(r.iAlpha, 1.0f);

        trBackground.draw(r);
        background.draw(r);
        msText.draw(r);
    }

    public void onTouchEvent(MotionEvent ev)
    {
        // Comparing the whole action means only a plain ACTION_UP counts. A second finger lifting
        // arrives as ACTION_POINTER_UP and is ignored.
        if (touchEnabled && ev.getAction() == MotionEvent.ACTION_UP)
        {
            PointF touch = renderer.getScaledTouchLocation(ev.getX(), ev.getY());
            okButton.onTouchEvent(touch);
        }
    }

    public void destroy()
    {
        trBackground.destroy();
        background.destroy();
        msText.destroy();
    }
}
