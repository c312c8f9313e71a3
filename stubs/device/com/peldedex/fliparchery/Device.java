/*
 * Stand-in for the Android device, which is not here: Robolectric hosts GameActivity, and this
 * class plays the device's part. It makes the GL surface at a phone's size and draws frames, both
 * on the GLSurfaceView's own GL thread; it reports the game's sounds loaded through Robolectric's
 * SoundPool shadow; and it dispatches touches (in surface pixels) and the Back key to the activity.
 * Its main method is the start command: it reads typed commands from standard input, one a line.
 */
package com.peldedex.fliparchery;

import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.peldedex.fliparchery.sound.SoundManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Device {

    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    private static final int DRAG_STEPS = 8;
    private static final String USAGE = "commands, one a line, in pixels of a " + WIDTH + "x" + HEIGHT
            + " surface: tap X Y, drag X1 Y1 X2 Y2, back, wait N (frames), quit";
    private static final String[] SCREENS =
            {"nothing", "start", "credits", "side selection", "theme selection", "play", "score", "leaving"};

    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    public GL2GameSurfaceRenderer renderer;
    public ShadowSoundPool sounds;

    /** Starts GameActivity, from a saved state or fresh (null), makes its surface and loads its sounds. */
    public static Device start(Bundle savedState) throws Exception {
        Device device = new Device();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        device.controller = savedState == null ? controller.setup() : controller.setup(savedState);
        device.activity = device.controller.get();
        device.renderer = device.activity.renderer;
        Field soundPool = SoundManager.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        device.sounds = shadowOf((SoundPool) soundPool.get(device.renderer.soundManager));
        device.surface(WIDTH, HEIGHT, true);
        device.onGlThread(() -> {
            for (int sound : new int[] {R.raw.button_sound, R.raw.arrow_shoot, R.raw.target_hit, R.raw.game_over}) {
                device.sounds.notifyResourceLoaded(sound, true);
            }
        });
        device.frames(1);
        return device;
    }

    /** Gives the renderer its surface, as a device does when the view is laid out or resized. */
    public void surface(int width, int height, boolean created) throws Exception {
        onGlThread(() -> {
            if (created) {
                // The GL and EGL config arguments are null here, unlike on a device, whose
                // GLSurfaceView passes real ones to onSurfaceCreated, onSurfaceChanged and
                // onDrawFrame.
                renderer.onSurfaceCreated(null, null);
            }
            renderer.onSurfaceChanged(null, width, height);
        });
    }

    /** Runs work on the GL thread and waits for it, then runs what it posted to the UI thread. */
    public void onGlThread(Runnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work, null);
        activity.glSurfaceView.queueEvent(task);
        task.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(int count) throws Exception {
        onGlThread(() -> {
            for (int i = 0; i < count; i++) {
                renderer.onDrawFrame(null);
            }
        });
    }

    public void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** A finger's drag takes time: a frame is drawn after the finger goes down and after each move. */
    public void drag(float x1, float y1, float x2, float y2) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= DRAG_STEPS; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / DRAG_STEPS, y1 + (y2 - y1) * i / DRAG_STEPS);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    public void back() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event gets its own down time here, whereas on a device all events of one gesture
        // carry the time of their ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public String report() {
        return "screen: " + SCREENS[renderer.mainScreenIndex] + (activity.isFinishing() ? ", activity finished" : "");
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Device.class, "play"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Device device = start(null);
        System.out.println(USAGE);
        System.out.println(device.report());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            try {
                float[] n = new float[word.length];
                for (int i = 1; i < word.length; i++) {
                    n[i] = Float.parseFloat(word[i]);
                }
                switch (word[0]) {
                    case "tap": device.tap(n[1], n[2]); break;
                    case "drag": device.drag(n[1], n[2], n[3], n[4]); break;
                    case "back": device.back(); break;
                    case "wait": device.frames((int) n[1]); break;
                    case "quit": return;
                    default: System.out.println(USAGE); continue;
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println(USAGE);
                continue;
            }
            System.out.println(device.report());
        }
    }
}
