/*
 * Draws the game-over image at (x, y), sized by a scale factor applied to the quad's model
 * coordinates. Like the other play components, it builds its matrix in the renderer's shared
 * arrays just before drawing.
 */
package com.peldedex.fliparchery.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GameOverMessage {
    private static final String TAG = "GameOverMessage";
    public float x = 0.0f;
    public float y = 0.0f;
    public float scale = 1.0f;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public GameOverMessage(GL2GameSurfaceRenderer renderer, float x, float y) {
        this.x = x;
        this.y = y;

        // The extents are not symmetric (-38..90 and -220..292), so the translated point is not
        // the image's centre.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-38f,
                -220f, 90f, 292f);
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
        Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation
        // matrix
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
        // View times model, then projection times that result, gives the combined matrix for this
        // quad.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
                0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
                0);
        // Scaling multiplies on the right, so vertices are scaled about the model origin before
        // translation, and the position is unaffected by scale. A z scale of 0 flattens the vertex
        // depth to 0.
        Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The image comes from the renderer's shared play-screen texture table.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenOtherIDS[TextureSource.GAME_OVER]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                drawListBuffer);

    }

    /**
     * Nothing is released; the buffers remain until the object is dropped.
     */
    public void destroy() {

    }
}
