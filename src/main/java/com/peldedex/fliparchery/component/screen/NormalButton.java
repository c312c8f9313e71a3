package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;

/**
 * Button that draws its own 64x64 texture, times scale, and is hit-tested over the same square.
 */
public class NormalButton extends InvisibleButton {

    private static final float SIZE = 64;

    private Background graphic;

    public NormalButton(GL2GameSurfaceRenderer renderer, float scale, PointF position, int textureID) {
        // The hit area matches the drawn square. At scale 1.5 both are 96x96.
        super(position, new PointF(SIZE * scale, SIZE * scale));
        // The same PointF positions both the graphic and the hit area.
        graphic = new Background(renderer, position, new PointF(SIZE * scale, SIZE * scale), textureID);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        graphic.draw(renderer);
    }

    public void destroy() {
        graphic.destroy();
    }
}
