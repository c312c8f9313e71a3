package com.peldedex.fliparchery.component.screen;

import android.graphics.PointF;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.data.TextureSource;

/**
 * The credit logo with the two name images under it, 512 wide, drawn down from position; height is
 * their total, which the credit screen scrolls and wraps by.
 */
public class CreditDetails {

    private static final float WIDTH = 512;
    private static final float LOGO_HEIGHT = 256;
    private static final float NAME_HEIGHT = 128;

    public PointF position;
    /**
     * The height is 256 + 2 * 128 = 512.
     */
    public float height = LOGO_HEIGHT + NAME_HEIGHT * 2;

    private Background logo;
    private Background name1;
    private Background name2;

    public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position) {
        this.position = position;

        int[] textureIDs = renderer.textureSource.creditScreenTexIDS;
        // Each part gets its own PointF, which draw overwrites every frame.
        logo = new Background(renderer, new PointF(), new PointF(WIDTH, LOGO_HEIGHT),
                textureIDs[TextureSource.CREDIT_LOGO]);
        name1 = new Background(renderer, new PointF(), new PointF(WIDTH, NAME_HEIGHT),
                textureIDs[TextureSource.CREDIT_NAME1]);
        name2 = new Background(renderer, new PointF(), new PointF(WIDTH, NAME_HEIGHT),
                textureIDs[TextureSource.CREDIT_NAME2]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        // The parts follow position, which the credit screen moves.
        logo.position.set(position.x, position.y);
        // name1 starts at y + 256 and name2 at y + 384, so the three parts stack with no gap.
        name1.position.set(position.x, position.y + LOGO_HEIGHT);
        name2.position.set(position.x, position.y + LOGO_HEIGHT + NAME_HEIGHT);

        logo.draw(renderer);
        name1.draw(renderer);
        name2.draw(renderer);
    }

    public void destroy() {
        logo.destroy();
        name1.destroy();
        name2.destroy();
    }
}
