/*
 * Runs the credits screen: a background, a block of credit text that scrolls by itself, and a back
 * button. Touch handling tracks one dragging pointer in mActivePointerId. While that field holds a
 * pointer, the per-frame update stops the automatic scroll, so only the finger moves the text. A
 * finger lift is passed to the back button. The next update then sees the button touched, turns
 * off touch input and raises wantToBack for that one update. Both dragging and auto-scrolling wrap
 * the text from one edge to the other.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.screen.Background;
import com.peldedex.fliparchery.component.screen.CreditDetails;
import com.peldedex.fliparchery.component.screen.NormalButton;
import com.peldedex.fliparchery.data.TextureSource;

public class CreditScreen extends Screen
{
    private static final String TAG = "CreditScreen";

    private GL2GameSurfaceRenderer renderer;

    private Background background;
    private NormalButton backButton;

    private CreditDetails creditDetails;

    /**
     * True only in the update right after the back button is tapped, because update clears it
     * before checking the button.
     */
    public boolean wantToBack = false;


    private static final int INVALID_POINTER_ID = -1;
    private float    lastTouchY;
    /**
     * Holds the id of the finger dragging the credits, or INVALID_POINTER_ID when none is down;
     * update skips auto-scroll while an id is held here.
     */
    private int      mActivePointerId = INVALID_POINTER_ID;

    public CreditScreen(GL2GameSurfaceRenderer r)
    {
        renderer = r;

        background = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024),
                                    renderer.textureSource.creditScreenTexIDS[TextureSource.CREDIT_SCREEN_BG]);
        backButton = new NormalButton(renderer, 1, new PointF(16, 460),
                                      renderer.textureSource.allScreenCommonTexIDS[TextureSource.BACK_BUTTON]);

        creditDetails = new CreditDetails(renderer, new PointF(224, 200));

        enabled = true;
    }

    public void update()
    {
        wantToBack = false;

        if(backButton.getIsTouched())
        {
            backButton.update();

            // Turning off input makes onTouchEvent return at once, so no further taps reach the
            // button before the owner acts on wantToBack.
            enabled = false;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);
            wantToBack = true;
        }

        // Auto-scroll the credits while no finger is dragging them
        if(mActivePointerId == INVALID_POINTER_ID)
        {
            creditDetails.position.y -= 1;

            // The text moves one unit per update. For example, with height 300, it wraps once y
            // drops to -301, which is below -300, and restarts at GAME_SCREEN_HEIGHT.
            if(creditDetails.position.y < -creditDetails.height)
            {
                creditDetails.position.y = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT;
            }
        }
    }

    public void draw(GL2GameSurfaceRenderer r)
    {
        // Texture unit 0 and full opacity are set once for all three parts. The parts are drawn in
        // this order, background first and button last.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(r.iAlpha, 1.0f);

        background.draw(r);

        creditDetails.draw(r);
        backButton.draw(r);
    }

    public void onTouchEvent(MotionEvent ev)
    {
        if(!enabled)
            return;

        final int action = ev.getAction();
        // Masking removes the pointer-index bits, so ACTION_POINTER_UP matches no matter which
        // finger lifted.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode)
        {
            case MotionEvent.ACTION_DOWN:
            {
                final float x = ev.getX();
                final float y = ev.getY();

                // Remember where we started (for dragging)
                lastTouchY = renderer.getScaledTouchLocation(x, y).y;

                // Save the ID of this pointer (for dragging)
                mActivePointerId = ev.getPointerId(0);

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                if (mActivePointerId != INVALID_POINTER_ID)
                {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    PointF touch = renderer.getScaledTouchLocation(x, y);

                    // Calculate the distance moved
                    final float dy = touch.y - lastTouchY;

                    // Dragging past either limit jumps to the opposite one instead of clamping.
                    // With y = 470 and dy = 15 the sum is 485, which exceeds 480, so the text is
                    // placed at -height.
                    if(creditDetails.position.y + dy > 480)
                    {
                        creditDetails.position.y = -creditDetails.height;
                    }
                    else if((creditDetails.position.y + dy) < -creditDetails.height)
                    {
                        creditDetails.position.y = 480;
                    }
                    else
                    {
                        creditDetails.position.y += dy;
                    }

                    // Moving the reference point on every move keeps dy incremental, so each event
                    // adds only its own motion.
                    lastTouchY = touch.y;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                if (mActivePointerId != INVALID_POINTER_ID)
                {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);


                    // The lift point goes to the back button, and the press is acted on later in
                    // update. Clearing the pointer lets auto-scroll resume on the next update.
                    backButton.onTouchEvent(renderer.getScaledTouchLocation(x, y));
                    mActivePointerId = INVALID_POINTER_ID;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                // A cancelled gesture only ends the drag; the back button is not told about it.
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            {

                // The index of the finger that lifted is packed into the upper bits of the action.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId)
                {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    PointF touch = renderer.getScaledTouchLocation(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
                    lastTouchY = touch.y;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }

                break;
            }
        }
    }

    @Override
    public void destroy()
    {
        background.destroy();
        backButton.destroy();
        creditDetails.destroy();
    }

}
