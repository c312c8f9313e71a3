/*
 * Lays out a row of ArrowInHand icons on an ArrowInHandBack strip, growing right of x or left of x
 * depending on align. init builds the strip and icons from a count. addItems and removeItem change
 * the count and resize the strip through updateBackWidthAndPosition. getDataBundle saves only the
 * count, which the Bundle constructor feeds back into init.
 */
package com.peldedex.fliparchery.component.play;

import android.os.Bundle;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;

import java.util.ArrayList;

public class ArrowInHandContainer {
    private static final String TAG = "ArrowInHandContainer";

    private static final float POSITION_GAP = 25f;
    private ArrowInHandBack back;
    private ArrayList<ArrowInHand> arrowsInHand;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    private int align = ALIGN_LEFT;

    public float x = 0;
    public float y = 1;

    private GL2GameSurfaceRenderer renderer;

    public ArrowInHandContainer(GL2GameSurfaceRenderer renderer, float x, float y, int align, int itemLength){
        arrowsInHand = new ArrayList<>();
        init(renderer, x, y, align, itemLength);
    }

    public ArrowInHandContainer(GL2GameSurfaceRenderer renderer, float x, float y, int align, Bundle bundle){
        arrowsInHand = new ArrayList<>();
        int itemLength = bundle.getInt("arrowCount");
        init(renderer, x, y, align, itemLength);
    }

    public void init(GL2GameSurfaceRenderer renderer, float x, float y, int align, int itemLength){

        this.x = x;
        this.y = y;
        this.align = align;

        // The strip gets 25 per icon plus 30 for the caps, so 3 icons give 105. A count of 0 gives
        // 30, which the strip ignores, keeping 52.
        float backWidth = itemLength * POSITION_GAP + 30;

        if (align == ALIGN_LEFT) {
            this.back = new ArrowInHandBack(renderer, x, y, backWidth);
        } else {
            // Right alignment puts the strip's right edge at x.
            this.back = new ArrowInHandBack(renderer, x - backWidth, y, backWidth);
        }

        for (int i=0; i<itemLength; i++) {
            if (align == ALIGN_LEFT) {
                // Icon i is centred 25·i + 22 from x and 3 below y. With left alignment, three
                // icons sit at x + 22, x + 47 and x + 72.
                arrowsInHand.add(new ArrowInHand(renderer, x + (POSITION_GAP * i + 22), y + 3));
            } else {
                arrowsInHand.add(new ArrowInHand(renderer, x - (POSITION_GAP * i + 22), y + 3));
            }
        }
    }

    public Bundle getDataBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("arrowCount", arrowsInHand.size());
        return bundle;
    }

    public int getItemLength() {
        return arrowsInHand.size();
    }

    public void addItems(int n) {
        int goalIndex = arrowsInHand.size() + n;
        // Indices continue from the current size, so new icons follow on without gaps. The strip
        // is resized after each one.
        for (int i=arrowsInHand.size(); i<goalIndex; i++) {
            if (align == ALIGN_LEFT) {
                // The renderer field used here is not assigned by init.
                arrowsInHand.add(new ArrowInHand(renderer, x + (POSITION_GAP * i + 22), y + 3));
            } else {
                arrowsInHand.add(new ArrowInHand(renderer, x - (POSITION_GAP * i + 22), y + 3));
            }
            updateBackWidthAndPosition();
        }
    }

    /**
     * Removes the most recently added icon; on an empty container it does nothing.
     */
    public void removeItem() {
        if (arrowsInHand.size() > 0) {
            arrowsInHand.remove(arrowsInHand.size() - 1);
            updateBackWidthAndPosition();
        }
    }

    private void updateBackWidthAndPosition() {
        // In left alignment only the width changes, and the strip stays at x.
        back.setWidth(POSITION_GAP * arrowsInHand.size() + 30);

        if (align == ALIGN_RIGHT) {
            back.x = x - back.getWidth();
        }
    }

    public void update() {

    }

    public void draw(GL2GameSurfaceRenderer renderer){
        // The strip is drawn first so the icons appear over it. It is skipped when empty, since
        // its width cannot shrink below 52.
        if (arrowsInHand.size() > 0) {
            back.draw(renderer);
        }

        for(int i=0; i<arrowsInHand.size(); i++){
            arrowsInHand.get(i).draw(renderer);
        }
    }

    public void destroy(){
        back.destroy();

        // Destroys and removes icons from the front until the list is empty.
        while (arrowsInHand.size() > 0) {
            arrowsInHand.get(0).destroy();
            arrowsInHand.remove(0);
        }
    }
}
