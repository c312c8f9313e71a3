/*
 * Draws a horizontal backing strip in three pieces: a fixed left cap, a stretchable middle and a
 * fixed right cap, each with its own texture. The middle buffer depends on width, so setWidth
 * rebuilds it. The caps stay fixed, and draw places them at x and at x + width − 15. Width never
 * drops to MIN_WIDTH or below; smaller requests are ignored.
 */
package com.peldedex.fliparchery.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHandBack {
    private static final String TAG = "ArrowInHandBack";
    private static final float SIDE_GRAPHIC_WIDTH = 15;
    /**
     * The minimum width is 15 + 15 + 22 = 52, which leaves a middle piece 22 wide.
     */
    private static final float MIN_WIDTH = SIDE_GRAPHIC_WIDTH * 2 + 22;

    private ShortBuffer drawListBuffer;
    private FloatBuffer leftVertexBuffer;
    private FloatBuffer rightVertexBuffer;
    private FloatBuffer middleVertexBuffer;

    public float x = 0;
    public float y = 0;
    private float alpha = 1;
    /**
     * This default of 52 is used when the constructor's width is 52 or less.
     */
    private float width = MIN_WIDTH;

    public ArrowInHandBack(GL2GameSurfaceRenderer renderer, float x, float y, float width){

        this.x = x;
        this.y = y;

        // Only widths above 52 replace the default; for example, 30 keeps 52, while 55 is used.
        if (width > MIN_WIDTH) {
            this.width = width;
        }

        createMiddleVertices();

        // In buffer coordinates the left cap spans x −15 to 1 and y −31 to 1, and the right cap
        // spans x −16 to 0. After the negated translation, the left cap covers x − 1 to x + 15 and
        // the right cap covers x + width − 15 to x + width + 1.
        leftVertexBuffer = OpenGLUtils.createVertexBuffer(-1, -1, 31, 15);
        rightVertexBuffer = OpenGLUtils.createVertexBuffer(-1, 0, 31, 16);

        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    /**
     * Uses the same threshold as the constructor, so widths of 52 or less are ignored, even when
     * the container shrinks. The middle buffer is rebuilt only when the width changes.
     */
    public void setWidth(float width) {
        if (width > MIN_WIDTH) {
            this.width = width;
            createMiddleVertices();
        }
    }

    public float getWidth() {
        return width;
    }

    private void createMiddleVertices() {
        // The middle is width − 30 wide, filling the gap between the caps. For example, width 105
        // gives 75 units, placed from x + 15 to x + 90.
        middleVertexBuffer = OpenGLUtils.createVertexBuffer(-1, 0, 31, width - 30);
    }

    /**
     * Draws the middle, then the left cap, then the right cap, all at the same y. Each piece
     * re-points the attributes, rebuilds the shared matrix and binds its own texture before its
     * draw call.
     */
    public void draw(GL2GameSurfaceRenderer renderer){

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        middleVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);
        middleVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);

        // The middle starts where the left cap ends, 15 to the right of x.
        Matrix.translateM(renderer.m_fIdentity, 0,
                -(x + SIDE_GRAPHIC_WIDTH), -y,
                1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.ARROW_BASE_CENTER]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        leftVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 5 * 4, leftVertexBuffer);
        leftVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 5 * 4, leftVertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);

        Matrix.translateM(renderer.m_fIdentity, 0,
                -x, -y,
                1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.ARROW_BASE_LEFT]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        rightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 5 * 4, rightVertexBuffer);
        rightVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 5 * 4, rightVertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);

        // The right cap starts 15 before the strip's right edge.
        Matrix.translateM(renderer.m_fIdentity, 0,
                -(x + width - SIDE_GRAPHIC_WIDTH), -y,
                1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.ARROW_BASE_RIGHT]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {

    }
}
