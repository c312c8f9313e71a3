/*
 * Draws one theme thumbnail as a textured GLES20 quad and hit-tests touches against it. Touch
 * state is latched: onTouchEvent only sets it and update only clears it, so getIsTouched reports
 * any hit since the last update.
 */
package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ThemeThumb {

    private static final String TAG = "WorldThumb";
    public static final float SMALL_WIDTH = 240;
    public static final float SMALL_HEIGHT = 120;
    /**
     * Big size is twice the small one, 480 by 240, and getWidth and getHeight multiply it by
     * scale.
     */
    public static final float BIG_WIDTH = ThemeThumb.SMALL_WIDTH * 2;
    public static final float BIG_HEIGHT = ThemeThumb.SMALL_HEIGHT * 2;
    public float scale = 1;

    private PointF parentPos;
    public PointF position = new PointF();

    private boolean isTouched = false;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private int textureID;


    public float getWidth()
    {
        return BIG_WIDTH * scale;
    }
    public float getHeight()
    {
        return  BIG_HEIGHT * scale;
    }


    public boolean getIsTouched()
    {
        return isTouched;
    }


    public ThemeThumb(GL2GameSurfaceRenderer gr, PointF _parentPos, PointF _position, int _textureID)
    {

        this.textureID = _textureID;
        this.position = _position;
        this.parentPos = _parentPos;

        vertexBuffer = OpenGLUtils.createVertexBuffer(-3f, -254f, 255f, 258f);

        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void update()
    {
        isTouched = false;
    }
    public void onTouchEvent (PointF point)
    {

        // The hit box is centered on position.x and runs up from position.y, with exclusive
        // bounds; at scale 1 and x 0 a hit needs x strictly between -240 and 240, and the parent
        // offset is not added here.
        if(point.x > position.x - getWidth()/2 && point.x < position.x + getWidth()/2)
        {
            if(point.y > position.y && point.y < position.y + getHeight())
            {
                isTouched = true;
            }
        }
    }

    public void draw(GL2GameSurfaceRenderer gr) {
        vertexBuffer.position(0);
        // The layout is interleaved as three position floats then two texture floats, a 20-byte
        // stride; buffer offset 3 starts the texture pointer at the first texture coordinate.
        GLES20.glVertexAttribPointer(gr.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(gr.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer );


        Matrix.setIdentityM(gr.m_fIdentity, 0);
        // The model matrix translates by the negated sum of parent and own position, then is
        // combined as projection times view times model.
        Matrix.translateM(gr.m_fIdentity, 0, -(parentPos.x + position.x),-(parentPos.y + position.y) ,  1.0f);

        // World
        Matrix.multiplyMM(gr.m_fVPMatrix, 0, gr.m_fViewMatrix, 0, gr.m_fIdentity, 0);
        Matrix.multiplyMM(gr.m_fVPMatrix, 0, gr.m_fProjMatrix, 0, gr.m_fVPMatrix, 0);
        // Scales x and y by scale and z by zero, flattening depth.
        Matrix.scaleM(gr.m_fVPMatrix, 0, scale, scale, 0);
        GLES20.glUniformMatrix4fv(gr.iVPMatrix, 1, false, gr.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureID);

        GLES20.glUniform1i(gr.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }


    public void destroy ()
    {
        vertexBuffer = null;
        drawListBuffer = null;
    }

}
