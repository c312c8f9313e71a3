/*
 * Describes one board's motion: a type code from the constants below, start and end points, and a
 * radius used by the circular types; the constructor stores its arguments unchecked.
 */
package com.peldedex.fliparchery.data;

import android.graphics.PointF;

public class BoardData {

    public static final int TYPE_FIXED = 0;
    public static final int TYPE_MOVE_LINEAR_RANDOM = 1;
    public static final int TYPE_MOVE_ALL_AROUND_RANDOM = 2;
    public static final int TYPE_MOVE_LINEAR_MOTION = 3;
    public static final int TYPE_MOVE_CIRCULAR_CLOCKWISE_MOTION = 4;
    public static final int TYPE_MOVE_CIRCULAR_ANTI_CLOCKWISE_MOTION = 5;

    /**
     * Overwritten by the only constructor.
     */
    public int type = TYPE_FIXED;
    public PointF start;
    public PointF end;

    // applicable for circular motion
    public float radius;


    public BoardData(int _type, PointF _start, PointF _end, float _radius)
    {
        this.type = _type;
        this.start = _start;
        this.end = _end;
        this.radius = _radius;

    }


}
