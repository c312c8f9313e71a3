/*
 * Draws one textured rectangle with the renderer's shared shader handles and matrices. The
 * constructor builds the interleaved vertex buffer and the index buffer once. Each draw points
 * both attributes into the vertex buffer, builds a model matrix from position, multiplies it into
 * the renderer's view and projection, and draws. Because position is read on every draw, callers
 * move the quad by changing that PointF between frames.
 */
package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Textured quad of the given size with its top-left corner at position. The texture is shared, so
 * destroy only drops the buffers.
 */
public class Background {
    private static final String TAG = "Background";

    /**
     * Held by reference, so a caller that shares this PointF moves the quad too.
     */
    public PointF position;
    private int textureID;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public Background(GL2GameSurfaceRenderer renderer, PointF position, PointF size, int textureID) {
        this.position = position;
        this.textureID = textureID;

        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, size.y, size.x);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        // Each vertex is five floats, 20 bytes: x, y, z then u, v; position 3 starts the texture
        // coordinates at the same stride.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);

        // m_fIdentity and m_fVPMatrix are scratch arrays on the renderer that every draw
        // overwrites, so the result is uploaded before the next object draws.
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
