/*
 * Drives GameActivity through the Device harness and checks the game's rules by their visible
 * results: score, arrow count, board and bow positions, trail dots, screen index, carousel snap,
 * touch mapping and sound. Each test taps, drags or shoots at named game-space points, advances a
 * fixed number of frames, then reads renderer fields by dotted path through GameTest.get. The
 * frame counts set how far the game has moved on between actions, so changing one can move every
 * later expectation.
 */
package com.peldedex.fliparchery;

import android.graphics.PointF;

import com.peldedex.fliparchery.component.play.ArrowTrailDot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.peldedex.fliparchery.GameTest.BACK_BUTTON;
import static com.peldedex.fliparchery.GameTest.BELT_5;
import static com.peldedex.fliparchery.GameTest.CHANGE_SIDE;
import static com.peldedex.fliparchery.GameTest.CLOSE;
import static com.peldedex.fliparchery.GameTest.LEFT;
import static com.peldedex.fliparchery.GameTest.OVER;
import static com.peldedex.fliparchery.GameTest.PAUSE;
import static com.peldedex.fliparchery.GameTest.PLAY;
import static com.peldedex.fliparchery.GameTest.PLAY_BUTTON;
import static com.peldedex.fliparchery.GameTest.PX;
import static com.peldedex.fliparchery.GameTest.RIGHT;
import static com.peldedex.fliparchery.GameTest.SETTINGS_BUTTON;
import static com.peldedex.fliparchery.GameTest.SIDE;
import static com.peldedex.fliparchery.GameTest.SOUND;
import static com.peldedex.fliparchery.GameTest.START;
import static com.peldedex.fliparchery.GameTest.arrowsLeft;
import static com.peldedex.fliparchery.GameTest.get;
import static com.peldedex.fliparchery.GameTest.shoot;
import static com.peldedex.fliparchery.GameTest.startPlaying;
import static com.peldedex.fliparchery.GameTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, each case driven through the game as a player does. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void aHitInTheMiddleBeltScoresFiftyAndGivesAnArrowBack() throws Exception {
        // startPlaying leaves the game on the play screen with a full quiver, ready to shoot.
        Device device = startPlaying();
        shoot(device, BELT_5);
        device.frames(12);
        // Twelve frames are enough for the arrow to land: the score reads 50, and ten arrows are
        // still counted.
        assertEquals(50, (int) GameTest.<Integer>get(device.renderer, "playScreen.score"));
        assertEquals(10, arrowsLeft(device));
        // A hundred frames later the count reads nine, so the arrow is only taken off some time
        // after the hit.
        device.frames(100);
        assertEquals(9, arrowsLeft(device));
    }

    @Test
    public void changeSideMirrorsTheRunningGameAndBackKeepsItAsItWas() throws Exception {
        Device device = startPlaying();
        shoot(device, OVER);
        device.frames(40);
        List<List<ArrowTrailDot>> trails = get(device.renderer, "playScreen.dotsListList");
        // The fourth dot of the first trail gives one fixed point to compare with its mirrored
        // place after the change of side.
        float dotX = trails.get(0).get(3).x;

        tap(device, PAUSE);
        tap(device, CHANGE_SIDE);
        // Back leaves the side screen without a choice, so the game stays on the play screen with
        // the board still at x 580.
        device.back();
        assertEquals(PLAY, device.renderer.mainScreenIndex);
        assertEquals(580, GameTest.<Float>get(device.renderer, "playScreen.board.position.x"), 0.01);

        device.frames(95);
        tap(device, PAUSE);
        tap(device, CHANGE_SIDE);
        assertEquals(SIDE, device.renderer.mainScreenIndex);
        tap(device, RIGHT);
        assertEquals(PLAY, device.renderer.mainScreenIndex);
        assertEquals(1, device.renderer.dataSource.getPlaySide());
        // Taking the right side mirrors x about the middle of the 960-wide game area: 580 becomes
        // 960 - 580 = 380.
        assertEquals(960 - 580, GameTest.<Float>get(device.renderer, "playScreen.board.position.x"), 0.01);
        assertEquals(810, GameTest.<PointF>get(device.renderer, "playScreen.bow.position").x, 0.01);
        trails = get(device.renderer, "playScreen.dotsListList");
        // The trail dots are mirrored too, so a dot at x becomes 960 - x.
        assertEquals(960 - dotX, trails.get(0).get(3).x, 0.01);
        assertEquals(8, arrowsLeft(device));
    }

    @Test
    public void theCarouselSnapsToTheThumbNearestTheCentre() throws Exception {
        Device device = Device.start(null);
        tap(device, PLAY_BUTTON);
        tap(device, LEFT);

        // A leftward drag of 260 game pixels moves the carousel on by one thumb, and after 25
        // frames it has settled on index 1 at x 100.
        device.drag(700 * PX, 250 * PX, 440 * PX, 250 * PX);
        device.frames(25);
        assertEquals(1, (int) GameTest.<Integer>get(device.renderer, "themeSelectionScreen.selectedThumbIndex"));
        assertEquals(100, GameTest.<Float>get(device.renderer, "themeSelectionScreen.thumbParentPosition.x"), 0.01);

        // A 60-pixel drag back is too short to reach the next thumb, so the carousel snaps back to
        // index 1.
        device.drag(480 * PX, 250 * PX, 540 * PX, 250 * PX);
        device.frames(25);
        assertEquals(1, (int) GameTest.<Integer>get(device.renderer, "themeSelectionScreen.selectedThumbIndex"));
        assertEquals(100, GameTest.<Float>get(device.renderer, "themeSelectionScreen.thumbParentPosition.x"), 0.01);
    }

    @Test
    public void touchesAreMappedThroughTheLetterbox() throws Exception {
        Device device = Device.start(null);
        // 2400x1080 is wider than 16:9: scale 2, and the game area starts 240 pixels in.
        device.surface(2400, 1080, false);
        // Game point (236, 308) at scale 2 with the 240-pixel offset is a tap at 712, 616.
        device.tap(240 + 236 * 2, 308 * 2);
        assertEquals(SIDE, device.renderer.mainScreenIndex);

        // 1080x1080 is narrower: scale 1.125, and the game area starts 236 pixels down.
        device.surface(1080, 1080, false);
        // 540 × 1.125 = 607.5 pixels high, centred in 1080, leaves about 236 pixels above.
        device.tap(BACK_BUTTON[0] * 1.125f, 236 + BACK_BUTTON[1] * 1.125f);
        assertEquals(START, device.renderer.mainScreenIndex);
    }

    @Test
    public void theSoundSwitchSilencesPlaySound() throws Exception {
        Device device = Device.start(null);
        tap(device, SETTINGS_BUTTON);
        tap(device, SOUND);
        // Clearing here means only the Close tap, made with sound off, can count.
        device.sounds.clearPlayed();
        tap(device, CLOSE);
        assertFalse(device.sounds.wasResourcePlayed(R.raw.button_sound));

        // Toggling the switch a second time turns sound back on, so the next Close plays the
        // button sound.
        tap(device, SETTINGS_BUTTON);
        tap(device, SOUND);
        tap(device, CLOSE);
        assertTrue(device.sounds.wasResourcePlayed(R.raw.button_sound));
    }
}
