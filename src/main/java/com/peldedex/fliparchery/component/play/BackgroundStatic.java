/*
 * Draws the selected theme's background as a single textured quad, offset by the negated x and y.
 * It sets no alpha uniform, so it draws with whatever alpha the previous draw left in the shader.
 */
package com.peldedex.fliparchery.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BackgroundStatic {
    private static final String TAG = "BackgroundStatic";
    private int[] textureIDs;

    public float x = 0.0f;
    public float y = 0.0f;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public BackgroundStatic(GL2GameSurfaceRenderer renderer) {

        textureIDs = new int[1];

        // The quad spans 0 to 1024, so the model origin sits at a corner of the background rather
        // than its centre.
        vertexBuffer = OpenGLUtils.createVertexBuffer(0,
                0, 1024, 1024);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);

        // clear and translate
        Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation matrix
        // Translating by -x and -y means that raising x moves the background toward negative world
        // x.
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The texture ID is read from the data source on every draw, so a theme change shows on
        // the next frame.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.dataSource.selectedThemeStructure.backgroundTextureID);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    /**
     * Nothing is released here; the buffers live until the object itself is dropped.
     */
    public void destroy() {

    }
}
