package com.peldedex.fliparchery;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.fliparchery.ads.AdBanner;
import com.peldedex.fliparchery.ads.Interstitial;

/**
 * The start: shows the renderer on a GLSurfaceView with the ad banner over it, and hands the
 * renderer its input, its lifecycle and its saved state. The renderer's screens live on the GL
 * thread, so input goes there; the ad views change on the UI thread.
 */
public class GameActivity extends Activity {

    private static final String TAG = "GameActivity";

    GLSurfaceView glSurfaceView;
    GL2GameSurfaceRenderer renderer;

    private AdBanner adBanner;
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        renderer = new GL2GameSurfaceRenderer(this);
        // The saved state is handed over before the surface exists. It is null on a fresh start
        // and non-null when the activity is recreated.
        renderer.bundle = savedInstanceState;

        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);
        // The textures live in the GL context, so it is kept while the activity is paused.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.setRenderer(renderer);

        adBanner = new AdBanner(this);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(glSurfaceView);
        layout.addView(adBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        setContentView(layout);

        // The close callback is queued onto the GL thread, because the renderer's screens may only
        // be touched there.
        interstitial = new Interstitial(() -> glSurfaceView.queueEvent(renderer::onInterstitialAdClosed));
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        // The renderer is told only after the GL thread has been resumed.
        renderer.onSurfaceResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL thread is paused first, so the renderer's state is read while nothing draws.
        glSurfaceView.onPause();
        renderer.onSurfacePaused();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        renderer.fillBundle(outState);
    }

    @Override
    protected void onDestroy() {
        // The renderer is released while the activity is still alive.
        renderer.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is recycled once this returns, so the GL thread gets a copy.
        final MotionEvent copy = MotionEvent.obtain(event);
        glSurfaceView.queueEvent(() -> {
            renderer.onTouchEvent(copy);
            copy.recycle();
        });
        // Every touch is consumed, so no view under the surface ever sees it.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The renderer decides what Back does; the activity is finished only through it.
        glSurfaceView.queueEvent(renderer::onBackPressed);
    }

    /**
     * Interactive means the screen is on and can take input.
     */
    public boolean isScreenOn() {
        return ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
    }

    /**
     * These helpers can be called off the UI thread. Views may only be changed on the UI thread,
     * so each change is posted there.
     */
    public void showHideAdView(final boolean show) {
        runOnUiThread(() -> adBanner.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    public void changeAdPosition(final int gravity) {
        runOnUiThread(() -> {
            // The banner was added with FrameLayout.LayoutParams, so this cast holds.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adBanner.getLayoutParams();
            params.gravity = gravity;
            adBanner.setLayoutParams(params);
        });
    }

    /**
     * The loaded state is read at once, not posted, so a load still queued on the UI thread is not
     * seen yet.
     */
    public boolean isInterstitialAdLoaded() {
        return interstitial.isLoaded();
    }

    public void triggerInterstitialAdLoad() {
        runOnUiThread(interstitial::load);
    }

    public void showInterstitial() {
        runOnUiThread(interstitial::show);
    }
}
