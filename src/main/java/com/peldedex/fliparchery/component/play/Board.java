/*
 * Draws a target board, taking its geometry and texture from the theme's left or right board
 * structure according to the play side. It also turns a touch height into a belt number, counted
 * from the nearer edge. The position and the isPositionChanged flag go out through getDataBundle
 * and come back through the Bundle constructor. init must run before draw or getTheBeltNo, because
 * both read structure.
 */
package com.peldedex.fliparchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.BoardStructure;
import com.peldedex.fliparchery.data.DataSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Board {
    private static final String TAG = "Board";
    public PointF position;
    private float angleDegree;
    private float alpha;
    /**
     * This flag is saved and restored with the bundle but is not read in this class.
     */
    public boolean isPositionChanged;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public BoardStructure structure;


    // creates a new board with user provided position information
    public Board(GL2GameSurfaceRenderer renderer, PointF position) {
        this.position = new PointF(10, 10);
        this.angleDegree = 0.0f;
        this.alpha = 1.0f;
        this.isPositionChanged = false;

        // The caller's PointF is copied, so later changes to it do not move the board.
        this.position = new PointF(position.x, position.y);
        init(renderer);
    }

    // creates a new board from given data bundle
    public Board(GL2GameSurfaceRenderer renderer, Bundle dataBundle) {
        this.position = new PointF(10, 10);
        this.angleDegree = 0.0f;
        this.alpha = 1.0f;
        this.isPositionChanged = false;

        // These keys must match the ones written in getDataBundle.
        this.position.x = dataBundle.getFloat("positionX");
        this.position.y = dataBundle.getFloat("positionY");
        this.isPositionChanged = dataBundle.getBoolean("isPositionChanged");
        init(renderer);
    }


    public void init(GL2GameSurfaceRenderer renderer) {
        // Left-to-right play uses the right board structure; any other value uses the left one.
        if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT)
            structure = renderer.dataSource.selectedThemeStructure.rightBoardStructure;
        else
            structure = renderer.dataSource.selectedThemeStructure.leftBoardStructure;
        // The first and third arguments come from graphicTopLeft.y (third adds 128), the second
        // and fourth from graphicTopLeft.x (fourth adds imageWidth).
        vertexBuffer = OpenGLUtils.createVertexBuffer(structure.graphicTopLeft.y,
                structure.graphicTopLeft.x, structure.graphicTopLeft.y+128, structure.imageWidth+structure.graphicTopLeft.x);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }


    // convert the current object information into a bundle and return it
    public Bundle getDataBundle() {
        Bundle bundle = new Bundle();

        bundle.putFloat("positionX", position.x);
        bundle.putFloat("positionY", position.y);
        bundle.putBoolean("isPositionChanged", isPositionChanged);
        return bundle;
    }

    public void update(float x, float y) {
        position.x = x;
        position.y = y;
    }

    // translation of press point into a belt number, counted from the nearer board edge
    public int getTheBeltNo(float yValue){

        // Heights above 60 are mirrored to measure from the far edge. For example, with a height
        // of 120, yValue 100 becomes 20.
        if (yValue > 60) yValue = structure.height - yValue;
        // Each belt is 12 units and belts count from 1. yValue 30 gives (int)2.5 + 1 = 3, and
        // yValue 0 gives 1; the cast truncates toward zero, so -5 also gives 1.
        return (int)(yValue / 12) + 1;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);

        // clear and rotate
        Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation
        // matrix
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
        // angleDegree is only ever set to 0 here, so this rotation about z leaves the model matrix
        // unchanged.
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0f, 0f, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
                0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
                0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The texture comes from the structure chosen in init for the current play side.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structure.textureID);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                drawListBuffer);

    }
}
