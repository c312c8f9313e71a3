/*
 * Per-theme bow settings: wood and string textures, a graphic top-left offset, and upper and lower
 * tip points.
 */
package com.peldedex.fliparchery.data;

import android.graphics.PointF;

public class BowStructure {

    // texture
    public int woodTextureID;
    public int threadTextureID;


    // graphics
    public PointF graphicTopLeft;
    public PointF bowUpperTip;
    public PointF bowLowerTip;



}
