/*
 * Holds the texture id of one theme thumbnail.
 */
package com.peldedex.fliparchery.data;

public class ThemeThumbStructure
{
    public int textureID;
}
