/*
 * Draws one small textured square at (x, y), picking a large or small dot texture and fading it
 * through alpha. It keeps its own quad buffers but draws through the renderer's shared shader
 * handles and matrices. Its position and size go out to a Bundle through getDataBundle and come
 * back through the Bundle constructor.
 */
package com.peldedex.fliparchery.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowTrailDot {
    private static final String TAG = "ArrowTrailDot";

    public float x;
    public float y;
    /**
     * Alpha is not part of the data bundle, so a dot rebuilt from a Bundle starts fully opaque
     * again.
     */
    public float alpha = 1.0f;
    public boolean isLarge = true;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public ArrowTrailDot(GL2GameSurfaceRenderer renderer, float x, float y, boolean isLarge) {
        this.x = x;
        this.y = y;
        this.isLarge = isLarge;
        init(renderer);
    }

    public ArrowTrailDot(GL2GameSurfaceRenderer renderer, Bundle bundle) {
        x = bundle.getFloat("x");
        y = bundle.getFloat("y");
        isLarge = bundle.getBoolean("isLarge");
        init(renderer);
    }

    public void init(GL2GameSurfaceRenderer renderer) {
        // The extents run from -4 to 4, symmetric about the model origin, so the dot is centred on
        // its translated position.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-4f, -4f, 4f, 4f);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public Bundle getDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("x", x);
        bundle.putFloat("y", y);
        bundle.putBoolean("isLarge", isLarge);
        return bundle;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        // The vertex data is interleaved with a 20-byte stride, five floats per vertex: three
        // position floats, then two texture coordinates. Moving the buffer to position 3 makes the
        // texture-coordinate pointer start at the fourth float.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);

        // clear and translate
        Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation
        // matrix
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
        // The view and projection are combined into the renderer's shared m_fVPMatrix. Any earlier
        // object's matrix there is overwritten, so it must be uploaded before the next object
        // draws.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
                0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
                0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The texture is chosen on every draw, so flipping isLarge takes effect on the next frame
        // without rebuilding buffers.
        if (isLarge)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.DOT_LARGE]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.DOT_SMALL]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Six indices make the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                drawListBuffer);
    }

    /**
     * After destroy the buffers are null, so a later draw call would throw a NullPointerException.
     */
    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }

}
