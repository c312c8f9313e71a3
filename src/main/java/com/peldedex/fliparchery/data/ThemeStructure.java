/*
 * Groups the texture ids and the arrow, bow and board parts that make up one theme.
 */
package com.peldedex.fliparchery.data;

public class ThemeStructure
{
    public int thumbTextureID;
    public int backgroundTextureID;
    public ArrowStructure arrowStructure;
    public BowStructure bowStructure;
    public BoardStructure leftBoardStructure;
    public BoardStructure rightBoardStructure;
}
