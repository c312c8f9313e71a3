/*
 * Shows a busy overlay: a transparent cover over a 1024-by-1024 area, with a progress animation
 * centred at (480, 270) drawn on top. The caller advances it with update, draws it each frame and
 * releases both parts with destroy.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.ProgressAnimation;
import com.peldedex.fliparchery.data.TextureSource;

public class ProgressPopupScreen {
    private static final String TAG = "ProgressPopupScreen";
    public boolean enabled;
    private Background trBackground;
    private ProgressAnimation prAni;

    public ProgressPopupScreen(GL2GameSurfaceRenderer renderer) {
        enabled = false;
        trBackground = new Background(renderer, new PointF(0,0), new PointF(1024,1024), renderer.textureSource.allScreenCommonTexIDS[TextureSource.TRANSPARENT_COVER]);
        prAni = new ProgressAnimation(renderer, new PointF(480, 270));
        enabled = true;
    }

    public void update() {
        prAni.update();
    }

    /**
     * The cover is drawn first so the animation appears above it, and alpha is reset to 1
     * beforehand.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);
        trBackground.draw(renderer);
        prAni.draw(renderer);
    }

    public void destroy() {
        trBackground.destroy();
        prAni.destroy();
    }
}
