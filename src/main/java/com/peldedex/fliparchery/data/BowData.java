/*
 * Holds a bow's x and y coordinates exactly as passed to the constructor.
 */
package com.peldedex.fliparchery.data;

public class BowData {

    public float x = 0;
    public float y = 0;

    public BowData( float _x, float _y)
    {
        this.x = _x;
        this.y = _y;
    }


}
