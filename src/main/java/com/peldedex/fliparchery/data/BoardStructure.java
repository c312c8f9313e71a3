/*
 * Per-theme board graphic settings: texture, top-left offset, image width, height and center X,
 * filled by DataSource.
 */
package com.peldedex.fliparchery.data;

import android.graphics.PointF;

public class BoardStructure {

    public int textureID;

    // graphics
    public PointF graphicTopLeft = new PointF();
    public float imageWidth;
    public float height;
    public float centerX;
}
