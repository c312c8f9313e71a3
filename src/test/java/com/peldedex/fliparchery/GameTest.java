/*
 * Robolectric tests that drive the whole game through the activity. Each test builds a Device,
 * feeds it taps, drags, Back and frames, and checks the renderer's screen and popup indices,
 * private fields read by reflection, saved preferences and the ad views. Positions are written in
 * game units and scaled by PX into surface pixels. Saved state travels in the Bundle the activity
 * fills in onSaveInstanceState. Some tests edit or build that Bundle to start from a chosen point,
 * such as a game on its last arrow or the score screen.
 */
package com.peldedex.fliparchery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.fliparchery.component.play.ArrowInHandContainer;
import com.peldedex.fliparchery.screen.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job, each driven as a player does: taps, drags and Back on the device stand-in, in
 * game units (960x540) turned into surface pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Game units to surface pixels: the game is 540 units high, so a surface 1080 pixels high
     * gives PX = 2.
     */
    static final float PX = Device.HEIGHT / 540f;

    /**
     * These mirror the renderer's mainScreenIndex values and, on the next line, its
     * popupScreenIndex values, with 0 meaning no popup.
     */
    static final int START = 1, CREDITS = 2, SIDE = 3, THEME = 4, PLAY = 5, SCORE = 6, LEAVING = 7;
    static final int NO_POPUP = 0, PAUSED = 1, QUIT = 2, PROGRESS = 3, MESSAGE = 4, SETTINGS = 5;

    /**
     * Tap points in game units, each inside the button it names.
     */
    static final float[] PLAY_BUTTON = {236, 308}, SETTINGS_BUTTON = {603, 345}, BACK_BUTTON = {48, 492};
    static final float[] YES = {307, 345}, NO = {657, 345};
    static final float[] SOUND = {589, 247}, PRIVACY = {471, 302}, ABOUT = {471, 355}, CLOSE = {678, 185};
    static final float[] LEFT = {242, 435}, RIGHT = {724, 435}, NEXT = {491, 468};
    static final float[] PAUSE = {917, 48}, RESUME = {483, 328}, RESTART = {344, 331}, HOME = {621, 331};
    static final float[] CHANGE_SIDE = {340, 248}, CHANGE_WORLD = {606, 248};
    static final float[] SCORE_HOME = {565, 397}, PLAY_AGAIN = {385, 397}, OK = {642, 387};
    /** Release points of a pull from the bow at (150, 340): into belt 3 and belt 5 of the first board, and over it. */
    static final float[] BELT_3 = {50, 372}, BELT_5 = {48, 364}, OVER = {105, 400};

    static void tap(Device device, float[] at) throws Exception {
        device.tap(at[0] * PX, at[1] * PX);
    }

    static void shoot(Device device, float[] release) throws Exception {
        // Every shot starts its drag at (140, 350), so the release point alone sets the pull.
        device.drag(140 * PX, 350 * PX, release[0] * PX, release[1] * PX);
    }

    /**
     * Start screen, then Play, then the left hand on side selection, then Next on theme selection,
     * which leaves the game on the play screen.
     */
    static Device startPlaying() throws Exception {
        Device device = Device.start(null);
        tap(device, PLAY_BUTTON);
        tap(device, LEFT);
        tap(device, NEXT);
        return device;
    }

    static Bundle save(Device device) {
        Bundle saved = new Bundle();
        // The activity is paused before its state is saved, so the renderer has run
        // onSurfacePaused by the time fillBundle fills the bundle.
        device.controller.pause().saveInstanceState(saved);
        return saved;
    }

    static SharedPreferences prefs(Device device) {
        // The preference file is named by R.string.saved_pref; mode 0 is private.
        return device.activity.getSharedPreferences(device.activity.getString(R.string.saved_pref), 0);
    }

    /** Reads a field, or a dotted path of fields, that the game keeps to itself. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String path) throws Exception {
        // Each dotted step reads one field: for "playScreen.arrowInHandContainer" the renderer's
        // playScreen is read, then that object's arrowInHandContainer.
        for (String name : path.split("\\.")) {
            Class<?> type = owner.getClass();
            Field field = null;
            // Searches the runtime class, then each superclass, so inherited private fields are
            // found; a name declared nowhere runs past Object and fails with a
            // NullPointerException.
            while (field == null) {
                try {
                    field = type.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
            field.setAccessible(true);
            owner = field.get(owner);
        }
        // Unchecked: a wrong T fails only where the caller uses the value.
        return (T) owner;
    }

    static int popup(Device device) throws Exception {
        return GameTest.<Integer>get(device.renderer, "popupScreenIndex");
    }

    static int arrowsLeft(Device device) throws Exception {
        // Arrows left is the item count of the in-hand container.
        return GameTest.<ArrowInHandContainer>get(device.renderer, "playScreen.arrowInHandContainer").getItemLength();
    }

    /**
     * A bundle shaped as the renderer's saved state at game end: the score screen showing, the
     * given score, and the screen sequence play then score.
     */
    static Bundle scoreScreenState(int score) {
        Bundle saved = new Bundle();
        saved.putInt("mainScreenIndex", SCORE);
        saved.putInt("score", score);
        saved.putInt("mainScreenSequenceList0", PLAY);
        saved.putInt("mainScreenSequenceList1", SCORE);
        return saved;
    }

    @Test
    public void startShowsTheStartScreenAndASavedStateBringsBackItsScreen() throws Exception {
        Device device = Device.start(null);
        // Texture 0 is never a generated GL name, so a nonzero ID shows the screen textures were
        // loaded.
        assertEquals(START, device.renderer.mainScreenIndex);
        assertNotEquals(0, device.renderer.textureSource.screenBGIDs[0]);

        tap(device, PLAY_BUTTON);
        // After Play the side selection shows, and a new activity started from the saved bundle
        // opens on it.
        Device recreated = Device.start(save(device));
        assertEquals(SIDE, recreated.renderer.mainScreenIndex);
    }

    @Test
    public void startScreenOpensSettingsTheQuitPopupAndSideSelection() throws Exception {
        Device device = Device.start(null);
        tap(device, SETTINGS_BUTTON);
        assertEquals(SETTINGS, popup(device));
        tap(device, CLOSE);

        // Back on the start screen with no popup opens the quit popup instead of leaving.
        device.back();
        assertEquals(QUIT, popup(device));
        tap(device, NO);

        tap(device, PLAY_BUTTON);
        assertEquals(SIDE, device.renderer.mainScreenIndex);
    }

    @Test
    public void quitPopupYesShowsTheLeavingScreenThenFinishes() throws Exception {
        Device device = Device.start(null);
        device.back();
        tap(device, YES);
        assertEquals(LEAVING, device.renderer.mainScreenIndex);
        assertEquals(NO_POPUP, popup(device));
        // The leaving screen stays for at least 30 frames and finishes the activity within 55.
        device.frames(30);
        assertFalse(device.activity.isFinishing());

        device.frames(25);
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void quitPopupNoOrBackReturnsToTheStartScreen() throws Exception {
        Device device = Device.start(null);
        device.back();
        tap(device, NO);
        assertEquals(NO_POPUP, popup(device));

        // The first Back opens the quit popup and the second closes it, so two presses leave the
        // start screen as it was.
        device.back();
        device.back();
        assertEquals(NO_POPUP, popup(device));
        assertEquals(START, device.renderer.mainScreenIndex);
        assertFalse(device.activity.isFinishing());
        tap(device, PLAY_BUTTON);
        assertEquals(SIDE, device.renderer.mainScreenIndex);
    }

    @Test
    public void settingsSavesTheSoundSwitchOpensThePrivacyPolicyAndTheCredits() throws Exception {
        Device device = Device.start(null);
        tap(device, SETTINGS_BUTTON);
        // Turning sound off is kept both in the data source and in preferences under
        // isObjectSoundOn.
        tap(device, SOUND);
        assertFalse(device.renderer.dataSource.getIsObjectSoundOn());
        assertFalse(prefs(device).getBoolean("isObjectSoundOn", true));

        tap(device, PRIVACY);
        // Privacy opens a view intent for the policy page in another app.
        Intent browser = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://studio.example/privacy.html"), browser.getData());

        // Back closes the settings popup.
        device.back();
        assertEquals(NO_POPUP, popup(device));
        tap(device, SETTINGS_BUTTON);
        tap(device, ABOUT);
        assertEquals(CREDITS, device.renderer.mainScreenIndex);
    }

    @Test
    public void creditsScrollByThemselvesAndByDragAndBackReturnsToStart() throws Exception {
        Device device = Device.start(null);
        tap(device, SETTINGS_BUTTON);
        tap(device, ABOUT);
        // The credits scroll up on their own: y falls over 10 frames.
        float top = GameTest.<Float>get(device.renderer, "creditScreen.creditDetails.position.y");
        device.frames(10);
        float scrolled = GameTest.<Float>get(device.renderer, "creditScreen.creditDetails.position.y");
        assertTrue(scrolled < top);

        // A 100-unit drag down moves them about 100 units down; the tolerance of 8 allows for some
        // movement besides the drag.
        device.drag(480 * PX, 100 * PX, 480 * PX, 200 * PX);
        float dragged = GameTest.<Float>get(device.renderer, "creditScreen.creditDetails.position.y");
        assertEquals(scrolled + 100, dragged, 8);

        tap(device, BACK_BUTTON);
        assertEquals(START, device.renderer.mainScreenIndex);
        tap(device, SETTINGS_BUTTON);
        tap(device, ABOUT);
        device.back();
        assertEquals(START, device.renderer.mainScreenIndex);
    }

    @Test
    public void sideSelectionSavesTheHandAndBackReturnsToStart() throws Exception {
        Device device = Device.start(null);
        tap(device, PLAY_BUTTON);
        tap(device, BACK_BUTTON);
        assertEquals(START, device.renderer.mainScreenIndex);

        tap(device, PLAY_BUTTON);
        // The right hand is stored as playSide 1.
        tap(device, RIGHT);
        assertEquals(THEME, device.renderer.mainScreenIndex);
        assertEquals(1, device.renderer.dataSource.getPlaySide());
        assertEquals(1, prefs(device).getInt("playSide", 0));
    }

    @Test
    public void themeSelectionFocusesATappedThumbAndPlaysInItWhenTappedAgain() throws Exception {
        Device device = Device.start(null);
        tap(device, PLAY_BUTTON);
        tap(device, LEFT);
        // Back on theme selection returns to side selection.
        device.back();
        assertEquals(SIDE, device.renderer.mainScreenIndex);
        tap(device, LEFT);

        // Kept to show that playing a new theme replaces the loaded theme texture.
        int oldBackground = device.renderer.textureSource.themeDetailIDs[0];
        // A first tap on a thumb at the right focuses it, index 1; 25 frames pass before the
        // centre tap plays the focused theme.
        device.tap(900 * PX, 250 * PX);
        assertEquals(1, (int) GameTest.<Integer>get(device.renderer, "themeSelectionScreen.selectedThumbIndex"));
        device.frames(25);
        device.tap(480 * PX, 250 * PX);
        assertEquals(PLAY, device.renderer.mainScreenIndex);
        assertEquals(1, device.renderer.dataSource.getSelectedThemeIndex());
        assertEquals(1, prefs(device).getInt("selectedThemeIndex", 0));
        assertNotEquals(oldBackground, device.renderer.textureSource.themeDetailIDs[0]);
    }

    @Test
    public void shotsScoreAndWithNoArrowsLeftTheScoreScreenFollows() throws Exception {
        Device device = startPlaying();
        // BELT_3 is worth 30 points once the arrow lands within 15 frames; the newest dot trail
        // already has points after 5.
        shoot(device, BELT_3);
        device.frames(5);
        List<?> trails = get(device.renderer, "playScreen.dotsListList");
        assertFalse(((List<?>) trails.get(trails.size() - 1)).isEmpty());
        device.frames(10);
        assertEquals(30, (int) GameTest.<Integer>get(device.renderer, "playScreen.score"));
        device.frames(100);
        // After 100 more frames the board has moved off x = 580 and one of the nine arrows is
        // used.
        assertNotEquals(580, GameTest.<Float>get(device.renderer, "playScreen.board.position.x"), 0.01);
        assertEquals(8, arrowsLeft(device));

        // Shots over the board score nothing. At most 12 are tried, each with 45 frames to land,
        // until the score screen takes over with the score of 30 passed on.
        for (int shot = 0; shot < 12 && device.renderer.mainScreenIndex == PLAY; shot++) {
            shoot(device, OVER);
            device.frames(45);
        }
        assertEquals(SCORE, device.renderer.mainScreenIndex);
        assertEquals(30, (int) GameTest.<Integer>get(device.renderer, "score"));
    }

    @Test
    public void pauseOffersResumeRestartChangeWorldAndHomeAndLeavingTheAppPauses() throws Exception {
        Device device = startPlaying();
        tap(device, PAUSE);
        assertEquals(PAUSED, popup(device));
        tap(device, RESUME);
        assertEquals(NO_POPUP, popup(device));
        // After Resume the play screen takes input again within 95 frames.
        device.frames(95);
        assertTrue(GameTest.<Screen>get(device.renderer, "playScreen").enabled);

        shoot(device, OVER);
        device.frames(40);
        // Back while playing opens the pause popup on the next frame.
        device.back();
        device.frames(1);
        assertEquals(PAUSED, popup(device));
        tap(device, RESTART);
        assertEquals(NO_POPUP, popup(device));
        // Restart starts a fresh game of nine arrows.
        assertEquals(9, arrowsLeft(device));

        shoot(device, OVER);
        device.frames(40);
        // Pausing and resuming the activity during a game also opens the pause popup.
        device.controller.pause();
        device.controller.resume();
        device.frames(1);
        assertEquals(PAUSED, popup(device));
        tap(device, CHANGE_WORLD);
        assertEquals(THEME, device.renderer.mainScreenIndex);
        device.tap(900 * PX, 250 * PX);
        device.frames(25);
        tap(device, NEXT);
        assertEquals(PLAY, device.renderer.mainScreenIndex);
        assertEquals(1, device.renderer.dataSource.getSelectedThemeIndex());
        // Changing world keeps the game: still 8 arrows after the one shot, now in theme 1.
        assertEquals(8, arrowsLeft(device));

        device.frames(95);
        device.controller.pause();
        device.controller.resume();
        device.frames(1);
        // Home ends the game, so the next game from start has nine arrows and no popup.
        tap(device, HOME);
        assertEquals(START, device.renderer.mainScreenIndex);
        assertEquals(NO_POPUP, popup(device));
        tap(device, PLAY_BUTTON);
        tap(device, LEFT);
        tap(device, NEXT);
        assertEquals(NO_POPUP, popup(device));
        assertEquals(9, arrowsLeft(device));
    }

    @Test
    public void aGameOverLeftWithTheAppCanBeRestartedAndPlayAgainStartsAFreshGame() throws Exception {
        Device device = startPlaying();
        Bundle lastArrow = save(device);
        // Setting arrowCount to 0 in the saved play screen leaves the game on its last arrow.
        lastArrow.getBundle("playScreen").getBundle("arrowInHandContainer").putInt("arrowCount", 0);
        device = Device.start(lastArrow);
        // The restored game comes back paused; pausing and resuming again leaves it so, and Resume
        // starts it.
        device.controller.pause();
        device.controller.resume();
        tap(device, RESUME);
        device.frames(95);
        shoot(device, OVER);
        device.frames(81);
        assertEquals(SCORE, device.renderer.mainScreenIndex);
        // Play again from the score screen begins with nine arrows.
        tap(device, PLAY_AGAIN);
        assertEquals(NO_POPUP, popup(device));
        assertEquals(9, arrowsLeft(device));

        device = Device.start(lastArrow);
        tap(device, RESUME);
        device.frames(95);
        shoot(device, OVER);
        // Frames run one at a time until the game is over, so the pause below lands before the
        // score screen appears.
        for (int frame = 0; frame < 80 && !GameTest.<Boolean>get(device.renderer, "playScreen.isGameOver"); frame++) {
            device.frames(1);
        }
        device.controller.pause();
        device.controller.resume();
        device.frames(1);
        // Restart after game over gives a live game in which a belt 3 shot scores 30 and the play
        // screen stays.
        tap(device, RESTART);
        shoot(device, BELT_3);
        device.frames(40);
        assertEquals(PLAY, device.renderer.mainScreenIndex);
        assertEquals(30, (int) GameTest.<Integer>get(device.renderer, "playScreen.score"));
    }

    @Test
    public void scoreScreenShowsTheScoreAndOffersPlayAgainAndHome() throws Exception {
        Device device = Device.start(scoreScreenState(120));
        assertEquals(SCORE, device.renderer.mainScreenIndex);
        // The restored score screen shows the saved score.
        assertEquals(120, (int) GameTest.<Integer>get(device.renderer, "scoreScreen.scoreView.value"));
        tap(device, PLAY_AGAIN);
        assertEquals(PLAY, device.renderer.mainScreenIndex);

        device = Device.start(scoreScreenState(120));
        tap(device, SCORE_HOME);
        assertEquals(START, device.renderer.mainScreenIndex);
    }

    @Test
    public void progressThenMessagePopupAndOkGivesTheScoreScreenItsInputBack() throws Exception {
        Device device = Device.start(scoreScreenState(40));
        // The score screen is disabled by hand so the test can show that Ok on the message popup
        // enables it again, which the Home tap then proves.
        GameTest.<Screen>get(device.renderer, "scoreScreen").enabled = false;
        // showProgress and showMessage are called on the GL thread, where the renderer's other
        // input also goes; a frame then applies them.
        device.onGlThread(device.renderer::showProgress);
        device.frames(1);
        assertEquals(PROGRESS, popup(device));

        device.onGlThread(() -> device.renderer.showMessage("The leaderboard could not be reached."));
        device.frames(1);
        assertEquals(MESSAGE, popup(device));
        tap(device, OK);
        assertEquals(NO_POPUP, popup(device));
        tap(device, SCORE_HOME);
        assertEquals(START, device.renderer.mainScreenIndex);
    }

    @Test
    public void aRecreatedActivityBringsBackTheRunningGamePaused() throws Exception {
        Device device = startPlaying();
        shoot(device, BELT_3);
        // 110 frames let the belt 3 shot score before the state is saved.
        device.frames(110);

        Device recreated = Device.start(save(device));
        assertEquals(PLAY, recreated.renderer.mainScreenIndex);
        // A game restored from a bundle comes back paused, behind the pause popup, with score and
        // arrows kept.
        assertEquals(PAUSED, popup(recreated));
        assertTrue(GameTest.<Boolean>get(recreated.renderer, "playScreen.isGamePaused"));
        assertEquals(30, (int) GameTest.<Integer>get(recreated.renderer, "playScreen.score"));
        assertEquals(8, arrowsLeft(recreated));
    }

    @Test
    public void aPopupOpenWhenTheActivityIsRecreatedComesBackAndWorks() throws Exception {
        Device device = Device.start(null);
        tap(device, SETTINGS_BUTTON);
        device = Device.start(save(device));
        assertEquals(SETTINGS, popup(device));
        // The restored settings popup takes the taps: Play under it does nothing.
        tap(device, PLAY_BUTTON);
        assertEquals(START, device.renderer.mainScreenIndex);
        tap(device, CLOSE);
        assertEquals(NO_POPUP, popup(device));

        device.back();
        device = Device.start(save(device));
        assertEquals(QUIT, popup(device));
        tap(device, NO);
        assertEquals(NO_POPUP, popup(device));
        device.back();
        device = Device.start(save(device));
        // Yes on a restored quit popup leads to the leaving screen and finishing as before.
        tap(device, YES);
        assertEquals(LEAVING, device.renderer.mainScreenIndex);
        device.frames(55);
        assertTrue(device.activity.isFinishing());

        Device scored = Device.start(scoreScreenState(40));
        scored.onGlThread(scored.renderer::showProgress);
        scored.frames(1);
        Device progress = Device.start(save(scored));
        // A restored progress popup blocks Home on the score screen.
        tap(progress, SCORE_HOME);
        assertEquals(SCORE, progress.renderer.mainScreenIndex);
        progress.onGlThread(() -> progress.renderer.showMessage("Try again later."));
        progress.frames(1);
        device = Device.start(save(progress));
        assertEquals(MESSAGE, popup(device));
        // The message text itself is saved and restored.
        assertEquals("Try again later.", get(device.renderer, "msgStr"));
        // Home stays blocked until Ok closes the message.
        tap(device, SCORE_HOME);
        assertEquals(SCORE, device.renderer.mainScreenIndex);
        tap(device, OK);
        tap(device, SCORE_HOME);
        assertEquals(START, device.renderer.mainScreenIndex);
    }

    @Test
    public void adBannerFollowsTheRendererAndAShownInterstitialLeadsToTheScoreScreen() throws Exception {
        Device device = Device.start(null);
        // The banner is the layout's second child, above the GL surface.
        View banner = ((FrameLayout) device.activity.glSurfaceView.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        tap(device, SETTINGS_BUTTON);
        // The settings popup moves the banner to top centre, and going to side selection hides it.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        tap(device, CLOSE);
        tap(device, PLAY_BUTTON);
        assertEquals(View.GONE, banner.getVisibility());

        // A game with its last arrow on the bow, after a load was asked for and 30 s have passed.
        tap(device, LEFT);
        tap(device, NEXT);
        Bundle saved = save(device);
        saved.getBundle("playScreen").getBundle("arrowInHandContainer").putInt("arrowCount", 0);
        device = Device.start(saved);
        device.activity.triggerInterstitialAdLoad();
        assertTrue(device.activity.isInterstitialAdLoaded());
        // The time of the last full-screen ad is set 31 seconds back, past a 30-second gap.
        Field lastAd = GL2GameSurfaceRenderer.class.getDeclaredField("lastTimeOfFullScreenAd");
        lastAd.setAccessible(true);
        lastAd.set(device.renderer, System.currentTimeMillis() - 31000);

        tap(device, RESUME);
        device.frames(95);
        shoot(device, OVER);
        device.frames(80);
        device.frames(1);
        assertEquals(SCORE, device.renderer.mainScreenIndex);
        // Ending the game showed the interstitial, so it is no longer loaded, and the score screen
        // shows the banner again at bottom right.
        assertFalse(device.activity.isInterstitialAdLoaded());
        banner = ((FrameLayout) device.activity.glSurfaceView.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }
}
