/*
 * Draws one arrow icon as a 32×32 quad centred on (x, y), using the shared ARROW_HAVE texture at
 * full alpha. It follows the same draw sequence as Arrow but without rotation.
 */
package com.peldedex.fliparchery.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHand {
    private static final String TAG = "ArrowInHand";

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public float x;
    public float y;
    private float alpha = 1;

    public ArrowInHand(GL2GameSurfaceRenderer renderer, float x, float y){

        this.x = x;
        this.y = y;

        // The arguments (-16, -16, 16, 16) centre the quad on the point it is translated to.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void draw(GL2GameSurfaceRenderer renderer){

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);

        // The negated translation matches the negated vertex coordinates from createVertexBuffer.
        Matrix.translateM(renderer.m_fIdentity, 0,
                -x, -y,
                1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.ARROW_HAVE]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    /**
     * There is nothing to release; the buffers are left to garbage collection.
     */
    public void destroy() {

    }
}
