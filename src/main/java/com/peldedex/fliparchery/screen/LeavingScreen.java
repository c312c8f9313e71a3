/*
 * Shows a single background. Once startCounter has been called, it counts update calls down from
 * 50 and sets showComplete on the update where the count reaches zero.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.data.TextureSource;

public class LeavingScreen extends Screen
{
    private static final String TAG = "LeavingScreen";
    private GL2GameSurfaceRenderer renderer;

    private Background bg;

    /**
     * Gives fifty updates after startCounter: the 50th call takes the count from 1 to 0 and sets
     * showComplete.
     */
    private int waitCounter = 50;
    private boolean counterStarted = false;
    public boolean showComplete = false;


    public LeavingScreen(GL2GameSurfaceRenderer r)
    {
        renderer = r;

        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                            renderer.textureSource.screenBGIDs[TextureSource.LEAVING_SCREEN_BG]);

        enabled = true;
    }

    public void startCounter()
    {
        counterStarted = true;
    }

    public void update()
    {
        if(counterStarted)
        {
            waitCounter--;

            if(waitCounter == 0)
            {
                showComplete = true;
            }
        }
    }

    public void draw(GL2GameSurfaceRenderer r)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unlike the other screens, alpha comes from the inherited field rather than a fixed 1.0,
        // so the background can be drawn faded.
        GLES20.glUniform1f(r.iAlpha, alpha);

        bg.draw(r);
    }

    @Override
    public void destroy()
    {
        bg.destroy();
    }
}
