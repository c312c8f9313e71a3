/*
 * Builds the GLES 2.0 resources the play components draw with: texture objects from bitmaps,
 * compiled and linked shader programs, and direct native-order buffers holding one textured quad
 * and its index list. LoadProgram calls LoadShader twice and reports any failure as 0. The quad
 * buffer interleaves five floats per vertex, the layout callers read with a 20-byte stride. The GL
 * calls act on the current context, so they belong on the thread that owns it.
 */
package com.peldedex.fliparchery;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGLUtils {

    /**
     * Returns the new texture name with the bitmap uploaded as level 0, with linear filtering both
     * ways and edges clamped. Any exception is only logged, and the name is still returned.
     * recycleBitmap is unboxed, so it must not be null. The bitmap is recycled even when the
     * upload threw.
     */
    public static int LoadTexture(Bitmap bitmap, Boolean recycleBitmap){

        int[] returnVal = new int[1];
        try {
            // generate textures
            GLES20.glGenTextures(1, returnVal, 0);
            // bind textures

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, returnVal[0]);
            // SET FILTER
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // texImage2D copies the pixels into GL, which is what lets the bitmap be recycled
            // afterwards.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        }
        catch(Exception e)
        {
            Log.d("LoadTexture", e.toString() + ":" + e.getMessage() + ":" + e.getLocalizedMessage());
        }

        if(recycleBitmap)
        {
            bitmap.recycle();
        }

        return returnVal[0];
    }


    /**
     * Compiles the source as a shader of type iType (vertex or fragment) and returns its handle.
     * When compilation fails it logs the info log and returns 0, which callers treat as the
     * failure signal.
     */
    public static int LoadShader(String strSource,int iType)
    {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader,GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0)
        {
            Log.d("Load Shader Failed", "Compilation\n"+GLES20.glGetShaderInfoLog(iShader));
            return 0;
        }
        return iShader;
    }


    /**
     * The vertex shader is compiled first; if it fails, nothing else is created. If the fragment
     * shader fails, the vertex shader is deleted before returning 0.
     */
    public static int LoadProgram(String strVSource, String strFSource)
    {
        int[] link = new int[1];
        int iVShader;
        int iFShader;
        int iProgId;

        iVShader = LoadShader(strVSource,GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0)
        {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        iFShader = LoadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0)
        {
            Log.d("Load Program", "Fragment Shader Failed");
            GLES20.glDeleteShader(iVShader);
            return 0;
        }

        iProgId = GLES20.glCreateProgram();

        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);

        GLES20.glLinkProgram(iProgId);

        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS,link, 0);
        if (link[0] <= 0)
        {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }
        // After a successful link, delete only marks the shaders; they stay alive while attached
        // to the program.
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);
        return iProgId;
    }

    /**
     * Returns a value in [fMin, fMax) scaled from Math.random. For example, rnd(2, 6) with a draw
     * of 0.25 gives 2 + 4 × 0.25 = 3.
     */
    public static float rnd(float fMin,float fMax )
    {
        float fRandNum = (float) Math.random();
        fRandNum = (fMax - fMin) * fRandNum;
        return fMin + fRandNum;
    }

    /**
     * Corners are negated and ordered with texture coordinates (1,0), (1,1), (0,1), (0,0), so the
     * right/top corner gets u=1, v=0. For example, (-16, -16, 16, 16) gives a 32×32 quad centred
     * on the origin. Each row is x, y, z, u, v, giving 20 floats or 80 bytes.
     */
    public static FloatBuffer createVertexBuffer(float fTop,float fLeft,float fBottom,float fRight)
    {
        // We have create the vertices of our view.
        float []afVertices = {
                    -fRight, -fTop,     0.0f, 1.0f,0.0f,
                    -fRight, -fBottom,  0.0f, 1.0f,1.0f,
                    -fLeft,  -fBottom,  0.0f ,0.0f,1.0f,
                    -fLeft,  -fTop,     0.0f ,0.0f,0.0f,
        };

        FloatBuffer vertexBuffer;
        // A direct buffer in native byte order, at 4 bytes per float, is what GL reads. The
        // position is reset so reads start at vertex 0.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(afVertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(afVertices);
        vertexBuffer.position(0);

        return vertexBuffer;
    }

    public static ShortBuffer createDrawListBuffer()
    {
        // Two triangles sharing the diagonal from vertex 0 to vertex 2 cover the quad, using 6
        // shorts or 12 bytes.
        short[] drawOrder = {0, 1, 2, 0, 2, 3}; // order to draw vertices

        ShortBuffer drawListBuffer;
        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                        drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        return drawListBuffer;
    }


}
