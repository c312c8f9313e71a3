/*
 * Renders an int in the same way as the character view, but the textures come from its decimal
 * digits, drawn from most significant to least. init stores the position, sizes and alignment
 * before calling arrangeDrawTextureList, which splits the value with getNthDigit, sets the width
 * and then calls calculateDrawPosition. Only the value goes into the Bundle, so a restored view
 * takes its position, sizes and alignment from constructor arguments. setValue, setX, setY and
 * setScale keep drawX and drawY current, while the public scale and alpha fields can be written
 * directly; a direct write to scale does not move the alignment origin.
 */
package com.peldedex.fliparchery.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws a non-negative int as a row of digit textures, where textureIDs[d] holds the texture for
 * digit d.
 */
public class DecoratedNumberView {
        private static final String TAG = "DecoratedNumber";
        public static final int ALIGN_LEFT = 1;
        public static final int ALIGN_RIGHT = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;
        public static final int ALIGN_CENTER = 5;

        private float x = 0;
        private float y = 0;
        /**
         * Writing this field directly changes the drawn size, but drawX and drawY keep their old
         * values; setScale recomputes them.
         */
        public float scale = 1;
        public float alpha = 1;

        private int hAlign = ALIGN_LEFT;
        private int vAlign = ALIGN_TOP;


        private int value = 0;
        private int graphicWidth;
        private int graphicHeight;
        private float width = 0;

        private float drawX = 0;
        private float drawY = 0;

        private FloatBuffer vertexBuffer;
        private ShortBuffer drawListBuffer;
        private int[] textureDrawIDs;
        private int[] textureIDs;


        public DecoratedNumberView(GL2GameSurfaceRenderer renderer, float x, float y, int value
                        , int[] textureIDs, int w, int h, int nW, int nH, int nhAlign, int nvAlign){
                this.value = value;
                init(renderer, x, y, textureIDs, w, h, nW, nH, nhAlign, nvAlign);
        }
        public DecoratedNumberView(GL2GameSurfaceRenderer renderer, float x, float y, Bundle dataBundle,
                                                          int[] textureIDs, int w, int h
                                                          , int nW, int nH, int nhAlign, int nvAlign){
                this.value = dataBundle.getInt("value");
                init(renderer, x, y, textureIDs, w, h, nW, nH, nhAlign, nvAlign);
        }
        /**
         * x, y, the sizes and the alignment must be stored before arrangeDrawTextureList runs,
         * because it ends in calculateDrawPosition, which reads all of them.
         */
        public void init(GL2GameSurfaceRenderer renderer, float x, float y, int[] textureIDs, int w, int h
                        , int nW, int nH, int nhAlign, int nvAlign){
                this.x = x;
                this.y = y;
                graphicWidth = nW;
                graphicHeight = nH;
                hAlign = nhAlign;
                vAlign = nvAlign;
                this.textureIDs = textureIDs;
                vertexBuffer = OpenGLUtils.createVertexBuffer(0,0, h, w);
                drawListBuffer = OpenGLUtils.createDrawListBuffer();
                arrangeDrawTextureList();
        }
        /**
         * Holds only "value", which is the key the Bundle constructor reads back; everything else
         * must be supplied again on restore.
         */
        public Bundle getDataBundle(){
                Bundle bundle = new Bundle();
                bundle.putInt("value", value);
                return bundle;
        }
        public float getX() {
                return x;
        }
        public void setX(float x) {
                this.x = x;
                calculateDrawPosition();
        }
        public float getY() {
                return y;
        }
        public void setY(float y) {
                this.y = y;
                calculateDrawPosition();
        }
        public float getScale() {
                return scale;
        }
        public void setScale(float scale) {
                this.scale = scale;
                calculateDrawPosition();
        }

        public void setValue(int value){
                // Callers such as the animator call this every frame, so an unchanged value skips
                // reallocating the texture list and recomputing the position.
                if(this.value != value){
                        this.value = value;
                        arrangeDrawTextureList();
                }
        }
        private void arrangeDrawTextureList() {
                // The digit count is the length of the decimal string. For example, 407 has 3
                // digits: i = 0 asks for digit 3 (407/100 = 4.07, which gives 4), i = 1 asks for
                // digit 2 (40.7 % 10 = 0.7, which gives 0), and i = 2 asks for digit 1 (7). A
                // value of 0 gives one digit, which uses textureIDs[0].
                int digits = String.valueOf(value).length();
                textureDrawIDs = new int[digits];
                for(int i = 0 ; i < digits ; i++){
                        int nVal = getNthDigit(value, 10, digits-i);
                        // Each digit, 0 to 9, is used directly as the index, so textureIDs needs
                        // at least ten entries.
                        textureDrawIDs[i] = textureIDs[nVal];
                }
                width = digits * graphicWidth;
                calculateDrawPosition();
        }
        private void calculateDrawPosition(){
                switch(hAlign){
                        case ALIGN_LEFT : drawX = x; break;
                        case ALIGN_RIGHT : drawX = x - width * scale; break;
                        case ALIGN_CENTER : drawX = x - (width*scale)/2; break;
                }
                switch(vAlign) {
                        case ALIGN_TOP    : drawY = y; break;
                        case ALIGN_BOTTOM : drawY = y - graphicHeight * scale; break;
                        case ALIGN_CENTER : drawY = y - (graphicHeight*scale)/2; break;
                }
        }
        /**
         * Math.pow returns a double, so the division and the remainder are done in floating point,
         * and the int cast truncates the remainder to the digit.
         */
        private int getNthDigit(int number, int base, int n) {
                return (int) (number / Math.pow(base, n - 1) % base);
        }

        public void draw(GL2GameSurfaceRenderer renderer) {
                GLES20.glUniform1f(renderer.iAlpha, alpha);
                // Each digit gets its own translation, texture bind and six-index draw, all using
                // the single shared quad.
                for(int i = 0 ; i < textureDrawIDs.length; i++){
                        vertexBuffer.position(0);
                        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
                                                false, 20, vertexBuffer);
                        vertexBuffer.position(3);
                                GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
                                                false, 20, vertexBuffer);
                        Matrix.setIdentityM(renderer.m_fIdentity, 0);
                        // Digit i is offset i·graphicWidth·scale from drawX. The view and
                        // projection are applied next, and the scale is applied to the quad's
                        // vertices last.
                        Matrix.translateM(renderer.m_fIdentity, 0, -(drawX + graphicWidth*i*scale), -(drawY), 1);

                        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
                                                renderer.m_fIdentity, 0);
                        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
                                                renderer.m_fVPMatrix, 0);

                        Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0f);

                        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureDrawIDs[i]);
                        GLES20.glUniform1i(renderer.iTexLoc, 0);

                                /* Draw the vertexBuffer. */
                        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
                }
        }
        /**
         * Drops references so draw can no longer run; the textures passed in are not deleted.
         */
        public void destroy(){
                textureDrawIDs = null;
                vertexBuffer = null;
                drawListBuffer = null;
        }
}
