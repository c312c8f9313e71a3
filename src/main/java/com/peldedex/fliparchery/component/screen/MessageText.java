/*
 * Renders a message once into a 512x256 bitmap, uploads it as a texture this object owns, and
 * shows it with a Background of the same size. The constructor creates a texture, so it must run
 * on the GL thread. Destroy deletes that texture as well as dropping the buffers.
 */
package com.peldedex.fliparchery.component.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

/**
 * A message drawn into a texture of its own, with its lines wrapped to the message popup's box,
 * and shown from x, y.
 */
public class MessageText {

    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 256;
    private static final int BOX_WIDTH = 400;
    private static final float TEXT_SIZE = 26;

    /**
     * An array because glDeleteTextures takes one.
     */
    private int[] textureID = new int[1];
    private Background graphic;

    public MessageText(GL2GameSurfaceRenderer renderer, float x, float y, String message) {
        Bitmap bitmap = Bitmap.createBitmap(TEXTURE_WIDTH, TEXTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TEXT_SIZE);
        // StaticLayout wraps at 400 pixels with normal spacing; lines running past the 256-pixel
        // bitmap height are clipped by the canvas.
        new StaticLayout(message, paint, BOX_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false)
                .draw(new Canvas(bitmap));

        textureID[0] = OpenGLUtils.LoadTexture(bitmap, true);
        graphic = new Background(renderer, new PointF(x, y),
                new PointF(TEXTURE_WIDTH, TEXTURE_HEIGHT), textureID[0]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        graphic.draw(renderer);
    }

    public void destroy() {
        graphic.destroy();
        GLES20.glDeleteTextures(1, textureID, 0);
    }
}
