/*
 * Draws the progress texture as a square centred at center and rotated by angleDegree. Update
 * advances the angle by 6 degrees, so 60 updates make one turn. The vertex layout and matrix
 * handling match Background, with the texture looked up from the renderer's texture source on each
 * draw.
 */
package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The 128x128 progress circle, turned about center by one step each update.
 */
public class ProgressAnimation {
    private static final String TAG = "ProgressAnimation";
    private static final float SIZE = 128;
    private static final float STEP_DEGREE = 6;

    private PointF center;
    private float angleDegree = 0;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public ProgressAnimation(GL2GameSurfaceRenderer renderer, PointF center) {
        this.center = center;

        // Centred on the origin, so the rotation turns the circle in place.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-SIZE / 2, -SIZE / 2, SIZE / 2, SIZE / 2);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void update() {
        // The modulo keeps the angle in 0 to 354: after 354 comes 360 % 360 = 0.
        angleDegree = (angleDegree + STEP_DEGREE) % 360;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        // Texture coordinates start three floats into each 20-byte vertex.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -center.x, -center.y, 1.0f);
        // This comes after the translate in the matrix, so vertices are rotated about the origin
        // first and then moved to center; swapping the two calls would swing the circle around the
        // origin.
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0f, 0f, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The texture ID is read at each draw rather than kept.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                renderer.textureSource.progressPopupScreenTexIDS[TextureSource.PROGRESS_POPUP_ANIMATION]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
