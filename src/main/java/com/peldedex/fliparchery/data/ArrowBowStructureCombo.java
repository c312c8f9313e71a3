/*
 * Pairs one arrow structure with one bow structure in a plain holder.
 */
package com.peldedex.fliparchery.data;

public class ArrowBowStructureCombo {

    public ArrowStructure arrowStructure;
    public BowStructure bowStructure;

}
