/*
 * Draws a string as a row of equally sized textured quads, one per character, with each texture
 * picked from textureIDs by the character's code. Both constructors end in init, which builds one
 * quad vertex buffer and one index buffer shared by every character, then runs
 * arrangeDrawTextureList, which maps characters to textures, sets the width and calls
 * calculateDrawPosition. setX, setY, setScale and setValue rerun part of that chain so drawX and
 * drawY stay current; writing the public field x or y directly does not. getDataBundle saves x, y,
 * scale, alpha and value under the keys the Bundle constructor reads, and Bundle.getFloat gives 0
 * for a missing key.
 */
package com.peldedex.fliparchery.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DecoratedCharacterView {
	private static final String TAG = "DecoratedCharacterView";
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;
	public static final int ALIGN_CENTER = 5;

	public float x = 0;
	public float y = 0;
	private float scale = 1;
	public float alpha = 1;

	/**
	 * hAlign takes ALIGN_LEFT, ALIGN_RIGHT or ALIGN_CENTER, and vAlign takes ALIGN_TOP,
	 * ALIGN_BOTTOM or ALIGN_CENTER; any other value leaves the matching draw coordinate unchanged.
	 */
	private int hAlign = ALIGN_LEFT;
	private int vAlign = ALIGN_TOP;


	private String value = "";
	private int graphicWidth;
	private int graphicHeight;
	/**
	 * Unscaled total width, which is the character count times graphicWidth; scale is applied only
	 * when the position is computed and when drawing.
	 */
	private float width = 0;

	private float drawX = 0;
	private float drawY = 0;

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int[] textureDrawIDs;
	private int[] textureIDs;

	public DecoratedCharacterView(GL2GameSurfaceRenderer renderer, float x, float y, String value
			, int[] textureIDs, int w, int h, int nW, int nH, int nhAlign, int nvAlign){
		this.x = x;
		this.y = y;
		this.value = value;
		init(renderer, textureIDs, w, h, nW, nH, nhAlign, nvAlign);
	}
	public DecoratedCharacterView(GL2GameSurfaceRenderer renderer, Bundle dataBundle,
								  int[] textureIDs, int w, int h
								  , int nW, int nH, int nhAlign, int nvAlign){
		this.x = dataBundle.getFloat("x");
		this.y = dataBundle.getFloat("y");
		this.scale = dataBundle.getFloat("scale");
		this.alpha = dataBundle.getFloat("alpha");
		this.value = dataBundle.getString("value");
		init(renderer, textureIDs, w, h, nW, nH, nhAlign, nvAlign);
	}
	public void init(GL2GameSurfaceRenderer renderer, int[] textureIDs, int w, int h
			, int nW, int nH, int nhAlign, int nvAlign){
		graphicWidth = nW;
		graphicHeight = nH;
		hAlign = nhAlign;
		vAlign = nvAlign;
		this.textureIDs = textureIDs;
		// Each character reuses this single quad; draw places it with a per-character translation
		// instead of a separate buffer.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0,0, h, w);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		arrangeDrawTextureList();
	}
	public Bundle getDataBundle(){
		Bundle bundle = new Bundle();
		bundle.putFloat("x", x);
		bundle.putFloat("y", y);
		bundle.putFloat("scale", scale);
		bundle.putFloat("alpha", alpha);
		bundle.putString("value", value);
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

	public void setValue(String value){
		this.value = value;
		arrangeDrawTextureList();
	}
	/**
	 * Every character of value must be a valid index into textureIDs, or this throws
	 * ArrayIndexOutOfBoundsException; an empty value gives no textures and zero width.
	 */
	private void arrangeDrawTextureList() {
		int digits = value.length();
		textureDrawIDs = new int[digits];
		for(int i = 0 ; i < digits ; i++){
			char character = value.charAt(i);
			// texture IDs are indexed by character code
			textureDrawIDs[i] = textureIDs[character];
		}
		// For example, "AB" with a graphicWidth of 32 gives a width of 64. The width must be set
		// before calculateDrawPosition runs, because right and center alignment read it.
		width = digits * graphicWidth;
		calculateDrawPosition();
	}
	/**
	 * Turns the anchor (x, y) into the top-left draw origin. With x = 100, width 64 and scale 0.5,
	 * ALIGN_RIGHT gives 100 - 32 = 68 and ALIGN_CENTER gives 100 - 16 = 84.
	 */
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
	 * Divides by base^(n-1) in double arithmetic, takes the remainder and truncates it. For
	 * example, 472 with base 10 and n = 2 gives 47.2 % 10 = 7.2, which truncates to 7.
	 */
	private int getNthDigit(int number, int base, int n) {
		return (int) (number / Math.pow(base, n - 1) % base);
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		for(int i = 0 ; i < textureDrawIDs.length; i++){
			// The buffer interleaves 5 floats per vertex (3 for position, then 2 for texture
			// coordinates), so the stride is 20 bytes. glVertexAttribPointer reads from the
			// buffer's current position, so the position is reset to 0 and then moved to 3 before
			// each call.
			vertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
						false, 20, vertexBuffer);
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
						false, 20, vertexBuffer);
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			// Character i starts i·graphicWidth·scale to the right of drawX, and both offsets are
			// passed to the translation negated. The result then goes through the view matrix and
			// then the projection, using the renderer's shared matrix arrays.
			Matrix.translateM(renderer.m_fIdentity, 0, -(drawX + graphicWidth*i*scale), -(drawY), 1);

			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
						renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
						renderer.m_fVPMatrix, 0);

			// Post-multiplying applies the scale to the quad's own vertices before the
			// translation; a z factor of 0 flattens depth.
			Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0f);

			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

			// The sampler uniform is set to texture unit 0, so the texture is bound on whichever
			// unit is active.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureDrawIDs[i]);
			GLES20.glUniform1i(renderer.iTexLoc, 0);

				/* Draw the vertexBuffer. */
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	}
	/**
	 * Only drops references; the GL textures named in textureIDs are not deleted. Calling draw
	 * after this fails on the null textureDrawIDs.
	 */
	public void destroy(){
		textureDrawIDs = null;
		vertexBuffer = null;
		drawListBuffer = null;
	}
}
