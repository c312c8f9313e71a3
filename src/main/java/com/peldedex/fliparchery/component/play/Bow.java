/*
 * Models a bow that the player drags to aim and pull back, then lets go to fire. A touch near the
 * bow sets the aim angle, clamped per play side, and a force from 0 to 45. That force moves the
 * string's centre back along the bow's axis. The bow is drawn as a wood quad plus two string quads
 * rotated from that centre toward the upper and lower tips. Whenever angle or force changes,
 * calculateThreadPoints must run before createThreadVertexAndAngle, which reads the points it
 * computes. Angle, force and drag flags go through a Bundle, but position is passed in separately.
 */
package com.peldedex.fliparchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.data.BowStructure;
import com.peldedex.fliparchery.data.DataSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Bow {
    private static final String TAG = "Bow";

    /**
     * This is kept so calculateBowAngleAndForce can read the play side during touch handling.
     */
    private GL2GameSurfaceRenderer renderer;

    private PointF position;
    private float alpha = 1.0f;
    public float angleRadian = 0.0f;
    private float angleDegree = 0.0f;
    private PointF threadCenterPoint = new PointF();
    private PointF threadTopPoint = new PointF();
    private PointF threadBottomPoint = new PointF();
    private float upperThreadAngle = 0.0f;
    private float lowerThreadAngle = 0.0f;
    /**
     * This is the pull distance, clamped to 0..45, and it moves the string's centre point.
     */
    public float force = 0.0f;
    /**
     * True while a drag that began near the bow is active.
     */
    public boolean stretchable = false;
    /**
     * Set when an active drag ends, and stays true until reset.
     */
    public boolean isReleased = false;
    /**
     * When false, ACTION_DOWN cannot start a drag; it has no effect on a drag already under way.
     */
    public boolean enabled = true;

    private FloatBuffer woodVertexBuffer;
    private FloatBuffer threadVertexBuffer;
    private ShortBuffer drawListBuffer;

    private BowStructure structure;

    public Bow(GL2GameSurfaceRenderer renderer, PointF position) {
        init(renderer, position);
        if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_RIGHT_TO_LEFT) {
            // On the right-to-left side the bow starts facing the opposite way, at PI radians (180
            // degrees).
            this.angleRadian = (float)Math.PI;
            // The degree value is kept in step with the radians because draw rotates by degrees:
            // PI here gives 180.
            this.angleDegree = this.angleRadian * (180 / (float) Math.PI);
        }
        calculateThreadPoints();
        createThreadVertexAndAngle();
    }

    /**
     * The bundle holds no position, so the caller must supply the same position it had before.
     */
    public Bow(GL2GameSurfaceRenderer renderer, PointF position, Bundle dataBundle) {
        init(renderer, position);
        angleRadian = dataBundle.getFloat("angleRadian");
        angleDegree = dataBundle.getFloat("angleDegree");
        force = dataBundle.getFloat("force");
        stretchable = dataBundle.getBoolean("stretchable");
        isReleased = dataBundle.getBoolean("isReleased");
        calculateThreadPoints();
        createThreadVertexAndAngle();
    }

    public void init(GL2GameSurfaceRenderer renderer, PointF position) {
        this.renderer = renderer;
        this.position = new PointF(position.x, position.y);
        structure = renderer.dataSource.selectedThemeStructure.bowStructure;
        // The wood quad reaches 128 past graphicTopLeft.y and 64 past graphicTopLeft.x.
        woodVertexBuffer = OpenGLUtils.createVertexBuffer(structure.graphicTopLeft.y,
                structure.graphicTopLeft.x, structure.graphicTopLeft.y+128, structure.graphicTopLeft.x+64);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public Bundle getDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("angleRadian", angleRadian);
        bundle.putFloat("angleDegree", angleDegree);
        bundle.putFloat("force", force);
        bundle.putBoolean("stretchable", stretchable);
        bundle.putBoolean("isReleased", isReleased);
        return bundle;
    }

    public void flip() {
        // The angle is mirrored as -PI minus the angle. An angle of 0 becomes -PI (-180 degrees),
        // and PI becomes -2PI (-360 degrees). Degrees are updated with the same formula, and the
        // string is rebuilt for the new angle.
        angleRadian = (float) (-1 * Math.PI) - angleRadian;
        angleDegree = -180.0f - angleDegree;
        calculateThreadPoints();
        createThreadVertexAndAngle();
    }

    public PointF getThreadCenterOnWorld() {
        // This is the string's centre in world coordinates: the bow position plus the rotated
        // centre offset.
        return new PointF(position.x + threadCenterPoint.x, position.y + threadCenterPoint.y);
    }

    private void calculateBowAngleAndForce(PointF touchPoint) {

        // atan2 gives roughly -PI..PI, and adding PI points the bow away from the touch. A touch
        // straight to the right of the bow (dy 0, dx > 0) gives 0 + PI = PI.
        float touchAngle = (float)Math.atan2(touchPoint.y - position.y, touchPoint.x - position.x) + (float)Math.PI;
        //touchAngle would be between 0 and 360 degrees
        // bound it according to the bow side
        if (renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
            // for the right side
            if (touchAngle > 0.6981317007977318d && touchAngle < Math.PI)
                angleRadian = 0.69813174f;
            else
            {
                // For left-to-right play, angles strictly between 0.698 (about 40 degrees) and PI
                // snap to 0.698, and angles strictly between PI and 3PI/2 snap to 3PI/2; anything
                // else is used as is. For example, 1.5 becomes 0.698.
                if (touchAngle < Math.PI * 3/ 2d && touchAngle > Math.PI)
                    angleRadian = 4.7123895f;
                else
                    angleRadian = touchAngle;
            }
        } else {
            // for the left side
            if (touchAngle < 2.443460952792061d && touchAngle > 0)
                angleRadian = 2.4434612f;
            else
            {
                // For right-to-left play, angles strictly between 0 and 2.443 (about 140 degrees)
                // snap to 2.443, and angles strictly between 3PI/2 and 2PI snap to 3PI/2.
                if (touchAngle > Math.PI * 3/ 2d && touchAngle < Math.PI * 2)
                    angleRadian = 4.7123895f;
                else
                    angleRadian = touchAngle;
            }
        }
        angleDegree = angleRadian * (180 / (float) Math.PI);

        // force is clamped between 0 and 45
        float distance = (float) Math.sqrt(Math.pow(touchPoint.x - position.x, 2)+Math.pow(touchPoint.y - position.y, 2)) + structure.bowUpperTip.x;
        // The force is the touch distance plus bowUpperTip.x, clamped to 0..45. For example, a
        // distance of 30 with bowUpperTip.x of -10 gives 20, and a distance of 80 with a tip x of
        // 0 gives 45.
        force = (distance > 45 ? 45 : (distance < 0 ? 0 : distance));

    }

    /**
     * Rotates each tip offset by angleRadian using x' = x cos - y sin and y' = y cos + x sin. The
     * results are offsets from the bow position, not world points.
     */
    private void calculateThreadPoints() {

        // bow tips rotated by the bow angle
        threadTopPoint.x = ((float) Math.cos(angleRadian) * structure.bowUpperTip.x
                -  (float) Math.sin(angleRadian) * structure.bowUpperTip.y);
        threadTopPoint.y = ((float) Math.cos(angleRadian) * structure.bowUpperTip.y
                + (float) Math.sin(angleRadian) *  structure.bowUpperTip.x);

        threadBottomPoint.x = ((float) Math.cos(angleRadian) * structure.bowLowerTip.x
                -  (float) Math.sin(angleRadian) * structure.bowLowerTip.y);
        threadBottomPoint.y = ((float) Math.cos(angleRadian) * structure.bowLowerTip.y
                + (float) Math.sin(angleRadian) *  structure.bowLowerTip.x);
        // this is the center of the bow's chord
        threadCenterPoint.x = ((float) Math.cos(angleRadian) * (structure.bowUpperTip.x - force)
                -  (float) Math.sin(angleRadian) * 0f);
        // The string centre lies on the bow's local x axis at bowUpperTip.x - force before
        // rotation. With tip x 10 and force 45, it sits at -35, so more force pulls it further
        // back.
        threadCenterPoint.y = ((float) Math.cos(angleRadian) * 0f
                + (float) Math.sin(angleRadian) * (structure.bowUpperTip.x - force));
    }

    private void createThreadVertexAndAngle() {
        // The string quad is 2 units wide (-1..1) and as long as the distance from the centre to
        // the upper tip. The lower string is drawn with this same length.
        threadVertexBuffer = OpenGLUtils.createVertexBuffer(-1f,
                0, 1f, (float)Math.sqrt(Math.pow(threadTopPoint.x - threadCenterPoint.x, 2) +
                        Math.pow(threadTopPoint.y - threadCenterPoint.y, 2)));
        // Both angles are in degrees because draw passes them to Matrix.rotateM.
        upperThreadAngle = (float)(Math.atan2(threadTopPoint.y - threadCenterPoint.y, threadTopPoint.x - threadCenterPoint.x) * (180 / Math.PI));
        lowerThreadAngle = (float)(Math.atan2(threadBottomPoint.y - threadCenterPoint.y, threadBottomPoint.x - threadCenterPoint.x) * (180 / Math.PI));
    }

    public void onTouchEvent(int action, PointF touchPoint) {

        // This logs every touch event that reaches the bow, whatever its action.
        Log.d("Bow", "mouse move"+"onTouchEvent");
        switch (action) {
            case MotionEvent.ACTION_DOWN:	{
                if (enabled) {
                    // check if press point is in a 120 pix radius from the bow position
                    float distance = (float) Math.sqrt(Math.pow(touchPoint.x - position.x, 2)+Math.pow(touchPoint.y - position.y, 2));
                    // A drag starts only within 120 units of the bow position, and the bow aims at
                    // once from that first touch.
                    if (distance < 120) {
                        stretchable = true;
                        calculateBowAngleAndForce(touchPoint);
                        calculateThreadPoints();
                        createThreadVertexAndAngle();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Release is flagged only if a drag was active, so lifting a finger after a touch
                // away from the bow changes nothing.
                if (stretchable) {
                    stretchable = false;
                    isReleased = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a drag began near the bow.
                if (stretchable) {
                    calculateBowAngleAndForce(touchPoint);
                    calculateThreadPoints();
                    createThreadVertexAndAngle();
                }
                break;
        }
    }

    /**
     * The aim angle is kept while force returns to 0, so the string straightens back to the tips
     * in the current direction.
     */
    public void reset() {
        isReleased = false;
        force = 0.0f;
        calculateThreadPoints();
        createThreadVertexAndAngle();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        woodVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                GLES20.GL_FLOAT, false, 4 * 5, woodVertexBuffer);
        woodVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false, 4 * 5, woodVertexBuffer);

        // clear and rotate
        Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation
        // matrix
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
        // The wood is rotated about the bow position, after translating it there.
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0f, 0f, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
                0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
                0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        // The wood quad has its own texture; the string quads below swap to the thread texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structure.woodTextureID);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                drawListBuffer);



        // draw the 2 threads
        for (int i = 0; i < 2; i++) {
            threadVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(renderer.iPosition, 3,
                    GLES20.GL_FLOAT, false, 4 * 5, threadVertexBuffer);
            threadVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(renderer.iTexCoords, 2,
                    GLES20.GL_FLOAT, false, 4 * 5, threadVertexBuffer);

            // clear and rotate
            Matrix.setIdentityM(renderer.m_fIdentity, 0);// identity manipulatation
            // matrix
            Matrix.translateM(renderer.m_fIdentity, 0, -(position.x+threadCenterPoint.x), -(position.y+threadCenterPoint.y), 1.0f);
            // Each string is translated to the world string centre and then rotated toward its
            // tip.
            if (i == 0)
                Matrix.rotateM(renderer.m_fIdentity, 0, upperThreadAngle, 0f, 0f, 1f);
            else
                Matrix.rotateM(renderer.m_fIdentity, 0, lowerThreadAngle, 0f, 0f, 1f);

            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
                    0);
            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
                    0);

            GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structure.threadTextureID);

            GLES20.glUniform1i(renderer.iTexLoc, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                    drawListBuffer);
        }


    }

}
