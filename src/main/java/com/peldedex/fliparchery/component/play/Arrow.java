/*
 * Keeps one arrow's state and draws it as a rotated textured quad. update advances a small state
 * machine. On the bow the arrow follows the arm position and angle; shoot switches it to flight,
 * where it moves by its velocity with gravity added each step. On board or ground it fades out,
 * then moves to a faded-out status. flip mirrors it horizontally. getDataBundle and the Bundle
 * constructor save and restore every field except the GL buffers, which init rebuilds from the
 * selected theme.
 */
package com.peldedex.fliparchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.ArrowStructure;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Arrow {
    private static final String TAG = "Arrow";
    /**
     * Within this class, only shoot and the fade steps in update change status.
     */
    public static final int STATUS_ON_BOW = 0;
    public static final int STATUS_ON_AIR = 1;
    public static final int STATUS_ON_BOARD = 2;
    public static final int STATUS_ON_GROUND = 3;
    public static final int STATUS_FADED_OUT_ON_BOARD = 4;
    public static final int STATUS_FADED_OUT_ON_GROUND = 5;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private ArrowStructure structure;

    public int status = STATUS_ON_BOW;
    /**
     * prePosition and preAngle hold the values from before the latest flight step.
     */
    public PointF prePosition = new PointF();
    public PointF position = new PointF(10,10);
    public float alpha = 1;
    public float preAngle = 0;
    public float angleRadian = 0f;
    private float angleDegree = 0;

    public boolean fadedOut = false;
    private PointF velocity = new PointF();

    public Arrow(GL2GameSurfaceRenderer renderer){
        init(renderer);
    }

    /**
     * init runs first and touches none of these fields, so the restored values stay. The keys
     * match getDataBundle.
     */
    public Arrow(GL2GameSurfaceRenderer renderer, Bundle bundle){
        init(renderer);
        status = bundle.getInt("status");
        prePosition.x = bundle.getFloat("prePositionX");
        prePosition.y = bundle.getFloat("prePositionY");
        position.x = bundle.getFloat("positionX");
        position.y = bundle.getFloat("positionY");
        alpha = bundle.getFloat("alpha");
        preAngle = bundle.getFloat("preAngle");
        angleRadian = bundle.getFloat("angleRadian");
        angleDegree = bundle.getFloat("angleDegree");
        fadedOut = bundle.getBoolean("fadedOut");
        velocity.x = bundle.getFloat("velocityX");
        velocity.y = bundle.getFloat("velocityY");
    }

    /**
     * The quad spans from graphicTopLeft onward, so graphicTopLeft sets where the graphic lies
     * relative to the point the arrow is translated to and rotated about.
     */
    public void init(GL2GameSurfaceRenderer renderer){

        structure = renderer.dataSource.selectedThemeStructure.arrowStructure;

        // arrow graphic is 128 wide and 16 high
        vertexBuffer = OpenGLUtils.createVertexBuffer(
                structure.graphicTopLeft.y,
                structure.graphicTopLeft.x,
                structure.graphicTopLeft.y + 16f,
                structure.graphicTopLeft.x + 128f
        );
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public Bundle getDataBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        bundle.putFloat("prePositionX",prePosition.x);
        bundle.putFloat("prePositionY",prePosition.y);
        bundle.putFloat("positionX",position.x);
        bundle.putFloat("positionY",position.y);
        bundle.putFloat("alpha",alpha);
        bundle.putFloat("preAngle",preAngle);
        bundle.putFloat("angleRadian",angleRadian);
        bundle.putFloat("angleDegree",angleDegree);
        bundle.putBoolean("fadedOut",fadedOut);
        bundle.putFloat("velocityX",velocity.x);
        bundle.putFloat("velocityY",velocity.y);
        return bundle;
    }

    /**
     * Mirrors across the vertical axis: cos(−π − θ) = −cos θ and sin(−π − θ) = sin θ. The
     * horizontal direction flips and the vertical one stays, matching the negated velocity.x; for
     * example, θ = 0 becomes −π. Position is unchanged.
     */
    public void flip(){
        preAngle = -(float) Math.PI - preAngle;
        angleRadian = -(float) Math.PI - angleRadian;
        angleDegree = -180 - angleDegree;
        velocity.x = -velocity.x;
    }

    public PointF getPosition(){
        return position;
    }

    /**
     * Converts speed and angle into a per-update velocity; for example, speed 20 at angle 0 gives
     * (20, 0).
     */
    public void shoot(float speed, float angleRadian){
        velocity.x = speed * (float) Math.cos(angleRadian);
        velocity.y = speed * (float) Math.sin(angleRadian);
        status = STATUS_ON_AIR;
    }

    /**
     * The angleRadian parameter shadows the field. In the bow state only angleDegree follows it;
     * the field keeps its last value.
     */
    public void update(PointF armPosition, float angleRadian) {
        switch (status){
            case STATUS_ON_BOW: {
                this.position.y = armPosition.y + (structure.length * (float) Math.sin(angleRadian));
                this.position.x = armPosition.x + (structure.length * (float) Math.cos(angleRadian));
                // 57.295776 is 180/π, the number of degrees per radian.
                this.angleDegree = angleRadian * 57.295776f;
            } break;
            case STATUS_ON_AIR: {
                prePosition.x = position.x;
                prePosition.y = position.y;
                // Moves by the current velocity, takes the angle from that same velocity, then
                // adds 1 to velocity.y as gravity per update along +y. After shoot(20, 0), the
                // first step moves (20, 0) at angle 0 and the second moves (20, 1) at about 2.9°.
                position.x += velocity.x;
                position.y += velocity.y;
                preAngle = this.angleRadian;
                this.angleRadian = (float) Math.atan2(velocity.y, velocity.x);
                this.angleDegree = (float) Math.toDegrees(this.angleRadian);
                velocity.y += 1;
            } break;
            case STATUS_ON_BOARD: {
                // Fades by 0.02 per update, about 50 updates from full alpha. The status changes
                // only on the update after alpha stops being positive. The faded-out statuses have
                // no case, so update does nothing for them.
                if (alpha > 0) {
                    alpha -= 0.02;
                } else {
                    status = STATUS_FADED_OUT_ON_BOARD;
                }
            } break;
            case STATUS_ON_GROUND: {
                if(alpha > 0){
                    alpha -= 0.02;
                }
                else{
                    status = STATUS_FADED_OUT_ON_GROUND;
                }
            } break;
        }
    }

    /**
     * Returns the arrow to the bow with full alpha. Position, angles, velocity and fadedOut are
     * left as they are.
     */
    public void reset(){
        status = STATUS_ON_BOW;
        alpha = 1;
    }

    /**
     * Draws with the renderer's shared scratch matrices, so draws must run one after another on
     * the GL thread.
     */
    public void draw(GL2GameSurfaceRenderer renderer){

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        // Vertices are interleaved as x, y, z, u, v with a stride of 20 bytes; texture coordinates
        // start at float 3.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);

        // The model matrix is translate then rotate. The quad is therefore rotated about its model
        // origin, then moved to the negated position, matching the negated vertex coordinates.
        Matrix.translateM(renderer.m_fIdentity, 0,
                -position.x, -position.y,
                1);

        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1);

        // The two multiplies give projection × view × model in m_fVPMatrix.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // Arrows stuck on the board or ground use the cut texture; every other status uses the
        // full one.
        if (status == STATUS_ON_BOARD || status == STATUS_ON_GROUND) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structure.cutTextureID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structure.fullTextureID);
        }

        // The sampler reads texture unit 0.
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy(){
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
