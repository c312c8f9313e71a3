/*
 * Plain holder for arrow textures, graphic top-left offset and length, filled by DataSource.
 */
package com.peldedex.fliparchery.data;

import android.graphics.PointF;

public class ArrowStructure {

    public int fullTextureID;
    public int cutTextureID;
    public PointF graphicTopLeft;
    public float length;
}
