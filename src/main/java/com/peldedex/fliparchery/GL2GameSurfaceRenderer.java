/*
 * Runs a fixed-step loop for an OpenGL ES 2.0 game that draws in a 960x540 coordinate space,
 * letterboxed into any surface size. It builds one shared textured-quad shader and all textures
 * when the surface is created. Each frame, update moves a state machine with one main screen and
 * at most one popup, then draw paints the main screen with the popup on top. Touches and back
 * presses are routed to whichever screens are current. Screen state is written to a Bundle and
 * read back so the same screen and popup can be rebuilt later.
 */
package com.peldedex.fliparchery;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.peldedex.fliparchery.data.DataSource;
import com.peldedex.fliparchery.data.TextureSource;
import com.peldedex.fliparchery.screen.CreditScreen;
import com.peldedex.fliparchery.screen.LeavingScreen;
import com.peldedex.fliparchery.screen.MessagePopupScreen;
import com.peldedex.fliparchery.screen.PausedPopupScreen;
import com.peldedex.fliparchery.screen.PlayScreen;
import com.peldedex.fliparchery.screen.ProgressPopupScreen;
import com.peldedex.fliparchery.screen.QuitPopupScreen;
import com.peldedex.fliparchery.screen.ScoreScreen;
import com.peldedex.fliparchery.screen.SettingsPopupScreen;
import com.peldedex.fliparchery.screen.SideSelectionScreen;
import com.peldedex.fliparchery.screen.StartScreen;
import com.peldedex.fliparchery.screen.ThemeSelectionScreen;
import com.peldedex.fliparchery.sound.SoundManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "GL2GameSurfaceRenderer";

    /**
     * Fixed logical resolution that all screens draw and hit-test in; onSurfaceChanged maps it
     * onto the real surface at one uniform scale.
     */
    public static final int GAME_SCREEN_WIDTH = 960;
    public static final int GAME_SCREEN_HEIGHT = 540;
    private static final float GAME_AREA_RATIO = (float)GAME_SCREEN_WIDTH / (float)GAME_SCREEN_HEIGHT;
    /**
     * Results of onSurfaceChanged: the scale from game units to surface pixels and the pixel
     * rectangle the game area occupies. getScaledTouchLocation uses the same values to map touches
     * back into game units.
     */
    private float projectionScale = 1;
    private int projectedScreenX = 0, projectedScreenY = 0;
    private int projectedScreenWidth = GAME_SCREEN_WIDTH, projectedScreenHeight = GAME_SCREEN_HEIGHT;

    public Context context;

    public TextureSource textureSource;
    public SoundManager soundManager;
    public DataSource dataSource;

    /**
     * Values of mainScreenIndex; update, draw and onTouchEvent switch on them to pick the one live
     * main screen. NOTHING means no screen exists yet, so all three switches do nothing.
     */
    private static final int MAIN_SCREEN_NOTHING_INDEX = 0;
    private static final int MAIN_SCREEN_START_INDEX = 1;
    private static final int MAIN_SCREEN_CREDIT_INDEX = 2;
    private static final int MAIN_SCREEN_SIDE_SELECTION_INDEX = 3;
    private static final int MAIN_SCREEN_THEME_SELECTION_INDEX = 4;
    private static final int MAIN_SCREEN_PLAY_INDEX = 5;
    private static final int MAIN_SCREEN_SCORE_INDEX = 6;
    private static final int MAIN_SCREEN_LEAVING_INDEX = 7;

    /**
     * Which main screen is live. The matching screen field must be non-null while this holds its
     * value, because update and draw call it without null checks.
     */
    public int mainScreenIndex = MAIN_SCREEN_NOTHING_INDEX;

    private StartScreen startScreen;
    private SideSelectionScreen sideSelectionScreen;
    private ThemeSelectionScreen themeSelectionScreen;
    private PlayScreen playScreen;
    private ScoreScreen scoreScreen;
    private CreditScreen creditScreen;
    private LeavingScreen leavingScreen;

    /**
     * Saved states of the theme selection and play screens. They are filled by onSurfacePaused, by
     * the paused popup's change side and change world buttons, or from a restored bundle. Each
     * create method consumes its bundle once and then clears it.
     */
    private Bundle themeSelectionScreenBundle;
    private Bundle playScreenBundle;

    /**
     * Values of popupScreenIndex; a popup is updated, drawn and given touches after the main
     * screen, so it sits on top of it.
     */
    private static final int POPUP_SCREEN_NOTHING_INDEX = 0;
    private static final int POPUP_SCREEN_PAUSED_INDEX = 1;
    private static final int POPUP_SCREEN_QUIT_INDEX = 2;
    private static final int POPUP_SCREEN_PROGRESS_INDEX = 3;
    private static final int POPUP_SCREEN_MESSAGE_INDEX = 4;
    private static final int POPUP_SCREEN_SETTINGS_INDEX = 5;

    private int popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
    /**
     * Text for the message popup, kept so fillBundle can save it and startShowingScreen can
     * rebuild the popup with it.
     */
    private String msgStr;

    private PausedPopupScreen pausedPopup;
    private QuitPopupScreen quitPopup;
    private ProgressPopupScreen progressPopup;
    private MessagePopupScreen messagePopup;
    private SettingsPopupScreen settingsPopup;

    /**
     * Target frame length for onDrawFrame: 20 ms gives 50 frames a second. At most 5 extra updates
     * are run to catch up after a slow frame.
     */
    private static final int FRAME_PERIOD = 20; //ms
    private static final int MAX_FPS = 50;
    private static final int MAX_FRAME_SKIPS = 5;

    //shader program variables
    public int iProgId;
    /**
     * Attribute and uniform locations in the shared shader, looked up in onSurfaceCreated. They
     * are public because draw hands this renderer to every screen and popup.
     */
    public int iPosition;
    public int iAlpha;
    public int iTexCoords;
    public int iTexLoc;
    public int iVPMatrix;
    /**
     * Matrix storage for rendering. onSurfaceCreated sets the view matrix, and onSurfaceChanged
     * sets an orthographic projection over the 960x540 game area.
     */
    public float[] m_fIdentity = new float[16];
    public float[] m_fViewMatrix = new float[16];
    public float[] m_fProjMatrix = new float[16];
    public float[] m_fVPMatrix = new float[16];

    /**
     * Set by onBackPressed and read in update by whichever screen or popup handles back. update
     * clears it at the end of every frame, so a press that nothing handles is dropped and not
     * carried into a later frame.
     */
    private boolean isDeviceBackButtonPressed = false;

    /**
     * Two-slot history of main screens, oldest first, kept by pushMainScreenSequenceList. Side and
     * theme selection read its older slot to learn whether they were opened from a running game.
     */
    private int[] mainScreenSequenceList = new int[2];

    /**
     * Score of the last finished game, passed to the score screen and saved in the bundle.
     */
    private int score = 0;
    /**
     * Whether the activity reported the screen on during onSurfaceCreated. It decides if sounds
     * are loaded there, and whether fillBundle writes live state or passes on the earlier bundle.
     */
    private boolean wasScreenOnWhenSurfaceCreated = false;
    /**
     * Set by onDestroy; onDrawFrame then stops calling update and draw but keeps its timing.
     */
    private boolean isAllTextureDestroyed = false;
    /**
     * Requests raised by showProgress and showMessage. They are acted on at the start of the next
     * update, which is where popups are built.
     */
    private boolean toShowProgress = false;
    private boolean toShowMessage = false;
    /**
     * True while a full-screen ad is showing after a game. This keeps the play branch of update
     * from handling the finished game again on each frame, until onInterstitialAdClosed completes
     * the move to the score screen.
     */
    boolean showingFullScreenAd = false;

    /**
     * State handed in from outside to restore from. startShowingScreen reads it, and fillBundle
     * copies it through when no live state was built.
     */
    public Bundle bundle;

    /**
     * The context is later cast to GameActivity for ads, screen state and finishing, so it must be
     * a GameActivity. Textures are not made here because they need the GL context that exists only
     * from onSurfaceCreated.
     */
    public GL2GameSurfaceRenderer(Context context) {
        this.context = context;
        dataSource = new DataSource(context);
        soundManager = new SoundManager(this);
    }

    /**
     * Writes the state needed to rebuild the current screens into the given bundle and returns
     * that same bundle. If the surface was created while the screen was off, no screens were built
     * from this.bundle, so its contents are copied unchanged instead.
     */
    public Bundle fillBundle(Bundle bundle) {
        if (wasScreenOnWhenSurfaceCreated) {
            bundle.putInt("mainScreenIndex", mainScreenIndex);
            bundle.putInt("popupScreenIndex", popupScreenIndex);
            bundle.putInt("score", score);
            bundle.putString("msgStr", msgStr);
            // Each history slot is stored under its own numbered key, such as
            // mainScreenSequenceList0 and mainScreenSequenceList1. startShowingScreen reads them
            // back in order until a value of 0 or less.
            for (int i=0; i < mainScreenSequenceList.length; i++) {
                bundle.putInt("mainScreenSequenceList" + i, mainScreenSequenceList[i]);
            }
            if (playScreenBundle != null) {
                bundle.putBundle("playScreen", playScreenBundle);
            }
            // The theme selection snapshot is only written while that screen is live. After the
            // player leaves the screen, the snapshot would be stale.
            if (mainScreenIndex == MAIN_SCREEN_THEME_SELECTION_INDEX) {
                bundle.putBundle("themeSelectionScreen", themeSelectionScreenBundle);
            }
        } else {
            if (this.bundle != null)
                bundle.putAll(this.bundle);
        }
        return bundle;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Log.d(TAG, "onSurfaceCreated");
        // Depth test with LEQUAL lets a later draw at the same depth still pass, so layers drawn
        // afterward, such as popups, can cover earlier ones.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        GLES20.glEnable(GLES20.GL_BLEND);
        // This blend assumes premultiplied colour. The fragment shader scales all four channels by
        // a_alpha, so fading a quad fades its colour and coverage together.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Camera at (0, -540, -5) looking along +z toward (0, -540, 1) with +y as up.
        Matrix.setLookAtM(m_fViewMatrix, 0, 0, -GAME_SCREEN_HEIGHT, -5.0f, 0, -GAME_SCREEN_HEIGHT, 1.0f, 0.0f, 1.0f, 0.0f);

        // Vertex shader: transforms each position by the combined view-projection uniform and
        // passes the texture coordinates through.
        String strVertexShader = "attribute vec4 a_position;" +
                "attribute vec2 a_texCoords;" +
                "uniform mat4 u_VPMatrix;" +
                "varying vec2 v_texCoords;" +
                "void main()" +
                "{" +
                    "gl_Position = u_VPMatrix * a_position;" +
                    "v_texCoords = a_texCoords;" +
                "}";

        // Fragment shader: samples the bound texture and multiplies the whole colour by a uniform
        // alpha, which screens set per draw through iAlpha.
        String strFragmentShader =  "precision mediump float;" +
                "varying vec2 v_texCoords;" +
                "uniform sampler2D u_texId;" +
                "uniform float a_alpha;" +
                "void main()" +
                "{" +
                "gl_FragColor = texture2D(u_texId, v_texCoords) * a_alpha;" +
                "}";

        // The program is linked once here and stays bound for the whole session. Every screen
        // draws with it through the locations stored in the public fields.
        this.iProgId = OpenGLUtils.LoadProgram(strVertexShader, strFragmentShader);

        this.iPosition = GLES20.glGetAttribLocation(this.iProgId, "a_position");
        this.iAlpha = GLES20.glGetUniformLocation(this.iProgId, "a_alpha");
        this.iTexCoords = GLES20.glGetAttribLocation(this.iProgId, "a_texCoords");
        this.iTexLoc = GLES20.glGetUniformLocation(this.iProgId, "u_texId");
        this.iVPMatrix = GLES20.glGetUniformLocation(this.iProgId, "u_VPMatrix");

        GLES20.glUseProgram(this.iProgId);

        //enable the array
        GLES20.glEnableVertexAttribArray(this.iPosition);
        GLES20.glEnableVertexAttribArray(this.iTexCoords);

        // Every screen's and popup's textures are created up front on the GL thread, so later
        // screen changes build no textures. The only exception is theme details, which update
        // reloads when the selected theme changes.
        textureSource = new TextureSource(context);

        textureSource.loadScreenBGTextures();
        textureSource.generateAllScreenCommonTextures();
        textureSource.generateQuitPopupScreenTextures();
        textureSource.generateCreditScreenTextures();
        textureSource.generatePausedPopupScreenTextures();
        textureSource.loadThemeThumbTextures();
        // Only the details of the currently saved theme are loaded; update swaps them out when
        // another theme is chosen.
        textureSource.loadThemeDetailsTextures(dataSource.getSelectedThemeIndex());
        textureSource.generatePlayScreenOtherTextures();
        textureSource.generatePlayScreenScoreNumTextures();
        textureSource.generatePlayScreenScorePlusNumTextures();
        textureSource.generatePlayScreenStartNumTextures();
        textureSource.generateScoreScreenTextures();
        textureSource.generateScoreScreenScoreNumTextures();
        textureSource.generateMessagePopupScreenTextures();
        textureSource.generateProgressPopupScreenTextures();
        textureSource.generateSettingsPopupScreenTextures();

        // The theme structures are built from the textures just created, so this must run after
        // the texture calls.
        dataSource.generateThemeThumbStructures(textureSource);
        dataSource.generateThemeStructure(textureSource);


        // Sounds load only when the screen is on. Screens are first built in update once the sound
        // manager reports loading complete, so nothing is shown until then.
        wasScreenOnWhenSurfaceCreated = ((GameActivity)context).isScreenOn();
        if (wasScreenOnWhenSurfaceCreated) {
            soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
        }
    }

    /**
     * Fits the 960x540 area into the surface at the largest scale that keeps its aspect ratio and
     * centres it. Example with 2340x1080: ratio 2.17 is at least 1.78, so scale = 1080/540 = 2,
     * width 1920, x = (2340-1920)/2 = 210, height 1080, y = 0. Example with 1920x1200: ratio 1.6,
     * so scale = 1920/960 = 2, height 1080, y = (1200-1080)/2 = 60.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //to keep the aspect ratio
        float ratio = (float)width / (float)height;
        projectedScreenWidth = width;
        projectedScreenHeight = height;
        if (ratio >= GAME_AREA_RATIO) { //wider than the game area, so the height limits the scale
            projectionScale = (float)height / (float)GAME_SCREEN_HEIGHT;
        } else {
            projectionScale = (float)width / (float)GAME_SCREEN_WIDTH;
        }
        projectedScreenWidth = (int)(GAME_SCREEN_WIDTH * projectionScale);
        projectedScreenX = (int)(((float)width - (float)GAME_SCREEN_WIDTH * projectionScale) / 2.0f);
        projectedScreenHeight = (int)(GAME_SCREEN_HEIGHT * projectionScale);
        projectedScreenY = (int)(((float)height - (float)GAME_SCREEN_HEIGHT * projectionScale) / 2.0f);
        // The viewport covers only the centred game rectangle. The scissor box uses the same width
        // and height and x offset, but starts at y 0.
        GLES20.glViewport(projectedScreenX, projectedScreenY, projectedScreenWidth, projectedScreenHeight);
        GLES20.glScissor(projectedScreenX, 0, projectedScreenWidth, projectedScreenHeight);
        // The projection spans game units 0..960 by 0..540, so screens use game coordinates
        // whatever the surface size.
        Matrix.orthoM(m_fProjMatrix, 0, 0, GAME_SCREEN_WIDTH, 0, GAME_SCREEN_HEIGHT, 1, 10);
    }

    /**
     * Called when the activity pauses. A running game is paused and snapshotted, and theme
     * selection is snapshotted, so that fillBundle can save them and the create methods can
     * restore them.
     */
    public void onSurfacePaused() {
        Log.d(TAG, "onSurfacePaused");
        switch(mainScreenIndex) {
            case MAIN_SCREEN_PLAY_INDEX:
                playScreen.pause();
                playScreenBundle = playScreen.getDataBundle();
                break;
            case MAIN_SCREEN_THEME_SELECTION_INDEX:
                themeSelectionScreenBundle = themeSelectionScreen.getDataBundle();
                break;
        }
    }

    public void onSurfaceResumed() {
        Log.d(TAG, "onSurfaceResumed");
    }

    /**
     * One tick: update and draw, then sleep for the rest of the 20 ms period. If the tick overran,
     * extra updates run without drawing. Example: a 47 ms tick gives sleepTime -27; two catch-up
     * updates raise it to -7 and then +13, and the loop stops. A single call never runs more than
     * 5 extra updates.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        long beginTime = System.currentTimeMillis();
        int framesSkipped = 0;

        if (!isAllTextureDestroyed) {
            update();
            draw();
        }

        long endTime = System.currentTimeMillis();
        long durationInMillis = (endTime - beginTime);
        int sleepTime = (int) (FRAME_PERIOD - durationInMillis);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {}
        }

        // The sleep above and this loop never both run, because one needs a positive sleepTime and
        // the other a negative one.
        while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS)  {
            if (!isAllTextureDestroyed) {
                update();  // update state without rendering
            }
            sleepTime += FRAME_PERIOD;          // add frame period to check if in next frame
            framesSkipped++;
        }
    }

    /**
     * Rebuilds the main screen and popup from the restored bundle when it names a screen. Without
     * one, it opens a fresh start screen. It is called once, from update, when sound loading
     * completes.
     */
    private void startShowingScreen() {
        if (bundle != null && bundle.getInt("mainScreenIndex") != MAIN_SCREEN_NOTHING_INDEX) {
            score = bundle.getInt("score");
            playScreenBundle = bundle.getBundle("playScreen");
            themeSelectionScreenBundle = bundle.getBundle("themeSelectionScreen");
            mainScreenIndex = bundle.getInt("mainScreenIndex");
            // Refills the history from the numbered keys until a missing or non-positive value.
            // Example: keys 0 and 1 hold 5 and 3, so the history becomes [5, 3]; key 2 is absent,
            // getInt returns 0, and the loop stops.
            int listIndex = 0;
            int listValue;
            while (true) {
                listValue = bundle.getInt("mainScreenSequenceList" + listIndex);
                if (listValue <= 0)
                    break;
                mainScreenSequenceList[listIndex] = listValue;
                listIndex++;
            }
            // A play screen rebuilt here is told it comes from a fresh start, and it receives the
            // saved playScreenBundle set just above.
            switch (mainScreenIndex) {
                case MAIN_SCREEN_START_INDEX: createStartScreen(); break;
                case MAIN_SCREEN_CREDIT_INDEX: createCreditScreen(); break;
                case MAIN_SCREEN_SIDE_SELECTION_INDEX: createSideSelectionScreen(); break;
                case MAIN_SCREEN_THEME_SELECTION_INDEX: createThemeSelectionScreen(); break;
                case MAIN_SCREEN_PLAY_INDEX: createPlayScreen(false, false, true); break;
                case MAIN_SCREEN_SCORE_INDEX: createScoreScreen(); break;
            }

            popupScreenIndex = bundle.getInt("popupScreenIndex");
            // Each saved popup is rebuilt as it opened, and the screen under it is disabled again:
            // the start screen under quit and settings, the score screen under progress and message.
            switch (popupScreenIndex) {
                case POPUP_SCREEN_PAUSED_INDEX:
                    createPausedPopup();
                    break;
                case POPUP_SCREEN_QUIT_INDEX:
                    startScreen.enabled = false;
                    createQuitPopup();
                    break;
                case POPUP_SCREEN_SETTINGS_INDEX:
                    startScreen.enabled = false;
                    createSettingsPopup();
                    break;
                case POPUP_SCREEN_PROGRESS_INDEX:
                    scoreScreen.enabled = false;
                    createProgressPopup();
                    break;
                case POPUP_SCREEN_MESSAGE_INDEX:
                    scoreScreen.enabled = false;
                    msgStr = bundle.getString("msgStr");
                    createMessagePopup(msgStr);
                    break;
            }

        } else {
            // The start screen is created first because update reads mainScreenIndex, and
            // startScreen must already exist when it reads START.
            createStartScreen();
            mainScreenIndex = MAIN_SCREEN_START_INDEX;
        }
    }

    /**
     * Shifts the history left and adds newIndex as the newest slot, unless it is already the
     * newest. Example: [1, 3] with a push of 4 becomes [3, 4], while [3, 4] with another push of 4
     * stays the same.
     */
    private void pushMainScreenSequenceList(int newIndex) {
        if (mainScreenSequenceList[mainScreenSequenceList.length - 1] != newIndex) {
            for (int i = 0; i< mainScreenSequenceList.length - 1; i++) {
                mainScreenSequenceList[i] = mainScreenSequenceList[i + 1];
            }
            mainScreenSequenceList[mainScreenSequenceList.length - 1] = newIndex;
        }
    }

    /**
     * The older history slot: the main screen shown before the current one.
     */
    private int get2ndLastMainScreenIndex() {
        return mainScreenSequenceList[mainScreenSequenceList.length - 2];
    }

    /**
     * Each create method builds a screen and may push it to the history and change the ad view,
     * and each destroy method releases it. In update the new screen is made and mainScreenIndex
     * set before the old one is destroyed, so the index never names a released screen.
     */
    private void createLeavingScreen() {
        leavingScreen = new LeavingScreen(this);
        ((GameActivity)context).showHideAdView(false);
    }

    private void destroyLeavingScreen() {
        leavingScreen.destroy();
        leavingScreen = null;
    }

    private void createStartScreen() {
        startScreen = new StartScreen(this);
        pushMainScreenSequenceList(MAIN_SCREEN_START_INDEX);
        ((GameActivity)context).showHideAdView(true);
        ((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.START);
    }

    private void destroyStartScreen() {
        startScreen.destroy();
        startScreen = null;
    }

    private void createCreditScreen() {
        creditScreen = new CreditScreen(this);
        pushMainScreenSequenceList(MAIN_SCREEN_CREDIT_INDEX);
        ((GameActivity)context).showHideAdView(true);
        ((GameActivity)context).changeAdPosition(Gravity.BOTTOM|Gravity.END);
    }

    private void destroyCreditScreen() {
        creditScreen.destroy();
        creditScreen = null;
    }

    private void createSideSelectionScreen() {
        sideSelectionScreen = new SideSelectionScreen(this);
        pushMainScreenSequenceList(MAIN_SCREEN_SIDE_SELECTION_INDEX);
        ((GameActivity)context).showHideAdView(false);
    }

    private void destroySideSelectionScreen() {
        sideSelectionScreen.destroy();
        sideSelectionScreen = null;
    }

    /**
     * A restored theme selection screen is not pushed to the history, because the restored history
     * already ends with it. Its bundle is cleared after use so the next visit starts fresh.
     */
    private void createThemeSelectionScreen() {
        if (themeSelectionScreenBundle == null) {
            themeSelectionScreen = new ThemeSelectionScreen(this);
            pushMainScreenSequenceList(MAIN_SCREEN_THEME_SELECTION_INDEX);
        } else {
            themeSelectionScreen = new ThemeSelectionScreen(this, themeSelectionScreenBundle);
            themeSelectionScreenBundle = null;
        }
    }

    private void destroyThemeSelectionScreen() {
        themeSelectionScreen.destroy();
        themeSelectionScreen = null;
    }

    /**
     * The pending play bundle, from a pause, a side or world change, or a restore, goes to the new
     * play screen and is then cleared, so each saved game state is resumed only once.
     */
    private void createPlayScreen(boolean justPlayAgain, boolean fromSideSelection, boolean fromOnCreate) {
        playScreen = new PlayScreen(this, justPlayAgain, fromSideSelection, fromOnCreate, playScreenBundle);
        pushMainScreenSequenceList(MAIN_SCREEN_PLAY_INDEX);
        playScreenBundle = null;
        ((GameActivity)context).showHideAdView(false);
    }

    private void destroyPlayScreen() {
        playScreen.destroy();
        playScreen = null;
    }

    /**
     * Uses the score field, so score must be set before this is called. The play branch of update
     * sets it before either path reaches this method.
     */
    private void createScoreScreen() {
        scoreScreen = new ScoreScreen(this, score);
        pushMainScreenSequenceList(MAIN_SCREEN_SCORE_INDEX);
    }

    private void destroyScoreScreen() {
        scoreScreen.destroy();
        scoreScreen = null;
    }

    /**
     * Popups are not pushed to the history; only main screens are. The history shows which main
     * screen a selection screen was opened from.
     */
    private void createPausedPopup() {
        pausedPopup = new PausedPopupScreen(this);
        ((GameActivity)context).showHideAdView(true);
        ((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
    }

    private void destroyPausedPopup() {
        pausedPopup.destroy();
        pausedPopup = null;
        ((GameActivity)context).showHideAdView(false);
    }

    private void createQuitPopup() {
        quitPopup = new QuitPopupScreen(this);
        ((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
    }

    private void destroyQuitPopup() {
        quitPopup.destroy();
        quitPopup = null;
        ((GameActivity)context).changeAdPosition(Gravity.BOTTOM|Gravity.START);
    }

    private void createSettingsPopup() {
        settingsPopup = new SettingsPopupScreen(this);
        ((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
    }

    private void destroySettingsPopup() {
        settingsPopup.destroy();
        settingsPopup = null;
    }

    private void createProgressPopup() {
        progressPopup = new ProgressPopupScreen(this);
    }

    private void destroyProgressPopup() {
        progressPopup.destroy();
        progressPopup = null;
    }

    private void createMessagePopup(String msgStr) {
        messagePopup = new MessagePopupScreen(this, msgStr);
        ((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
    }

    private void destroyMessagePopup() {
        messagePopup.destroy();
        messagePopup = null;
        ((GameActivity)context).showHideAdView(false);
    }

    /**
     * Both callbacks re-enable the score screen if one exists, letting it take input again after
     * the action that disabled it ends. Neither closes a popup.
     */
    public void onSignInFailed() {
        if (scoreScreen != null) {
            scoreScreen.enabled = true;
        }
    }

    public void onActivityResult() {
        if (scoreScreen != null) {
            scoreScreen.enabled = true;
        }
    }

    /**
     * Only raises a flag. The next update opens the progress popup unless one is already open.
     */
    public void showProgress() {
        toShowProgress = true;
    }

    /**
     * Stores the text and raises a flag. The next update closes the progress popup and opens the
     * message popup, so the progress popup must already be open when the message is shown.
     */
    public void showMessage(String msgStr) {
        this.msgStr = msgStr;
        toShowMessage = true;
    }

    /**
     * Advances one logical frame. Pending popup requests are handled first, then the live main
     * screen updates and may switch screens, then the live popup updates and may close or switch
     * screens. A back press is handled by at most the screen or popup that checks it first, since
     * each handler clears the flag.
     */
    private void update() {
        // The flag is cleared before the screens are built, so startShowingScreen runs once per
        // completed sound load.
        if (this.soundManager.isObjectSoundLoadComplete) {
            this.soundManager.isObjectSoundLoadComplete = false;
            startShowingScreen();
        }

        // The index check keeps a second request from stacking another progress popup on the one
        // already showing.
        if (toShowProgress) {
            toShowProgress = false;
            if (popupScreenIndex != POPUP_SCREEN_PROGRESS_INDEX) {
                createProgressPopup();
                popupScreenIndex = POPUP_SCREEN_PROGRESS_INDEX;
            }
        }

        if (toShowMessage) {
            toShowMessage = false;

            destroyProgressPopup();
            createMessagePopup(this.msgStr);
            popupScreenIndex = POPUP_SCREEN_MESSAGE_INDEX;
        }

        // At most one transition happens per frame. Each branch builds the next screen, sets the
        // index and destroys the current one, so the next frame runs the new screen.
        switch (mainScreenIndex) {
            case MAIN_SCREEN_START_INDEX:
                startScreen.update();
                // Back on the start screen opens the quit popup and disables the start screen
                // under it. The start screen only takes back while enabled, so a press with the
                // popup already open is left for the quit popup.
                if (startScreen.enabled && isDeviceBackButtonPressed) {
                    isDeviceBackButtonPressed = false;
                    soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    startScreen.enabled = false;
                    createQuitPopup();
                    popupScreenIndex = POPUP_SCREEN_QUIT_INDEX;
                }
                // Play takes precedence when both flags are set. The settings branch leaves the
                // start screen live but disabled under the popup.
                if (startScreen.wantToPlay) {
                    createSideSelectionScreen();
                    mainScreenIndex = MAIN_SCREEN_SIDE_SELECTION_INDEX;
                    destroyStartScreen();
                } else if (startScreen.wantToGoSettings) {
                    startScreen.enabled = false;
                    createSettingsPopup();
                    popupScreenIndex = POPUP_SCREEN_SETTINGS_INDEX;
                }
                break;
            case MAIN_SCREEN_CREDIT_INDEX:
                creditScreen.update();
                // Back from credits or its own back button always returns to the start screen. The
                // click sound plays only for the device back button.
                if ((creditScreen.enabled && isDeviceBackButtonPressed)
                        || creditScreen.wantToBack) {
                    if (isDeviceBackButtonPressed) {
                        soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    }
                    isDeviceBackButtonPressed = false;
                    createStartScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;
                    destroyCreditScreen();
                }
                break;
            case MAIN_SCREEN_SIDE_SELECTION_INDEX:
                sideSelectionScreen.update();
                if ((sideSelectionScreen.enabled && isDeviceBackButtonPressed)
                        || sideSelectionScreen.wantToBack) {
                    if (isDeviceBackButtonPressed) {
                        soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    }
                    isDeviceBackButtonPressed = false;
                    // If side selection was opened from the paused game (history [5, 3]), going
                    // back restores the play screen from the saved bundle. Otherwise it returns to
                    // the start screen.
                    if (get2ndLastMainScreenIndex() == MAIN_SCREEN_PLAY_INDEX) {
                        createPlayScreen(false, false, false);
                        mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                    } else {
                        createStartScreen();
                        mainScreenIndex = MAIN_SCREEN_START_INDEX;
                    }
                    destroySideSelectionScreen();
                } else if (sideSelectionScreen.isSideSelected) {
                    // coming back from a running game returns to it, otherwise go on to theme selection
                    if (get2ndLastMainScreenIndex() == MAIN_SCREEN_PLAY_INDEX) {
                        createPlayScreen(false, sideSelectionScreen.isSideChanged, false);
                        mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                    } else {
                        createThemeSelectionScreen();
                        mainScreenIndex = MAIN_SCREEN_THEME_SELECTION_INDEX;
                    }
                    destroySideSelectionScreen();
                }
                break;
            case MAIN_SCREEN_THEME_SELECTION_INDEX:
                themeSelectionScreen.update();
                if ((themeSelectionScreen.enabled && isDeviceBackButtonPressed)
                        || themeSelectionScreen.wantToBack) {
                    if (isDeviceBackButtonPressed) {
                        soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    }
                    isDeviceBackButtonPressed = false;
                    if (get2ndLastMainScreenIndex() == MAIN_SCREEN_PLAY_INDEX) {
                        createPlayScreen(false, false, false);
                        mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                    } else {
                        createSideSelectionScreen();
                        mainScreenIndex = MAIN_SCREEN_SIDE_SELECTION_INDEX;
                    }
                    destroyThemeSelectionScreen();
                } else if (themeSelectionScreen.themeSelected) {
                    // Theme textures are swapped only when the choice differs from the saved one.
                    // The old details are deleted, the new ones loaded and the theme structure
                    // rebuilt, all before the play screen is created.
                    if (dataSource.getSelectedThemeIndex() != themeSelectionScreen.selectedThumbIndex) {
                        dataSource.setSelectedThemeIndex(themeSelectionScreen.selectedThumbIndex);
                        textureSource.deleteThemeDetailsTextures();
                        textureSource.loadThemeDetailsTextures(dataSource.getSelectedThemeIndex());
                        dataSource.generateThemeStructure(textureSource);
                    }
                    createPlayScreen(false, false, false);
                    mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                    destroyThemeSelectionScreen();
                }
                break;
            case MAIN_SCREEN_PLAY_INDEX:
                playScreen.update();
                // A finished game goes to the score screen, either directly or after a full-screen
                // ad. In the ad case, onInterstitialAdClosed does the same switch that the else
                // branch does here.
                if (playScreen.allCompleted) {
                    if (!showingFullScreenAd) {
                        score = playScreen.score;
                        // Example: if the last ad started 25 s ago, the check fails and the score
                        // screen opens now; after 31 s with an ad loaded, the ad shows instead.
                        if (canShowFullScreenAd()) {
                            showingFullScreenAd = true;
                            showFullScreenAd();
                        } else {
                            mainScreenIndex = MAIN_SCREEN_SCORE_INDEX;
                            createScoreScreen();
                            destroyPlayScreen();
                            playScreenBundle = null;

                            //show ad view
                            ((GameActivity)context).showHideAdView(true);
                            ((GameActivity)context).changeAdPosition(Gravity.BOTTOM|Gravity.RIGHT);
                        }
                    }

                } else if (playScreen.isGamePaused && !playScreen.playingResumeCounter && popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX) {
                    createPausedPopup();
                    popupScreenIndex = POPUP_SCREEN_PAUSED_INDEX;
                } else if (playScreen.enabled && isDeviceBackButtonPressed && popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX) {
                    isDeviceBackButtonPressed = false;
                    soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    playScreen.pause();
                }
                break;
            case MAIN_SCREEN_SCORE_INDEX:
                scoreScreen.update();
                // Home and play again both replace the score screen. Play again passes true as the
                // first argument of PlayScreen's constructor.
                if (scoreScreen.wantToGoHome) {
                    createStartScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;
                    destroyScoreScreen();
                } else if (scoreScreen.wantPlayAgain) {
                    createPlayScreen(true, false, false);
                    mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                    destroyScoreScreen();
                }
                break;
            // The leaving screen shows after quit is confirmed and finishes the activity once it
            // reports showComplete.
            case MAIN_SCREEN_LEAVING_INDEX:
                leavingScreen.update();
                if (leavingScreen.showComplete) {
                    exitGame();
                }
                break;
        }

        // Runs after the main screen, so a popup can react on the same frame it was opened by the
        // switch above.
        switch (popupScreenIndex) {
            case POPUP_SCREEN_PAUSED_INDEX:
                pausedPopup.update();
                // Resume or back closes the popup and resumes the game. The other buttons close it
                // and restart, go home, or leave for side or theme selection.
                if ((pausedPopup.enabled && isDeviceBackButtonPressed)
                        || pausedPopup.isResumeButtonClicked) {
                    if (isDeviceBackButtonPressed) {
                        soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    }
                    isDeviceBackButtonPressed = false;
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyPausedPopup();
                    playScreen.resume();
                } else if (pausedPopup.isRestartButtonClicked) {
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyPausedPopup();
                    playScreen.retry();
                } else if (pausedPopup.isHomeButtonClicked) {
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyPausedPopup();
                    createStartScreen();
                    destroyPlayScreen();
                    playScreenBundle = null;
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;
                } else if (pausedPopup.isChangeSideButtonClicked) {
                    // The game state is saved before the play screen is destroyed. When the player
                    // backs out of side or theme selection, createPlayScreen then resumes that
                    // game.
                    playScreenBundle = playScreen.getDataBundle();
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyPausedPopup();
                    createSideSelectionScreen();
                    destroyPlayScreen();
                    mainScreenIndex = MAIN_SCREEN_SIDE_SELECTION_INDEX;
                } else if (pausedPopup.isChangeWorldButtonClicked) {
                    playScreenBundle = playScreen.getDataBundle();
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyPausedPopup();
                    createThemeSelectionScreen();
                    destroyPlayScreen();
                    mainScreenIndex = MAIN_SCREEN_THEME_SELECTION_INDEX;
                }
                break;
            case POPUP_SCREEN_QUIT_INDEX:
                quitPopup.update();
                // Confirming quit replaces the start screen with the leaving screen. No and back
                // close the popup and re-enable the start screen.
                if (quitPopup.isYesButtonClicked) {
                    isDeviceBackButtonPressed = false;
                    // The leaving screen takes the start screen's place; its LEAVING case above
                    // exits the game once it has shown.
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyQuitPopup();
                    createLeavingScreen();
                    mainScreenIndex = MAIN_SCREEN_LEAVING_INDEX;
                    destroyStartScreen();
                    leavingScreen.startCounter();
                } else if (quitPopup.isNoButtonClicked || quitPopup.enabled && isDeviceBackButtonPressed) {
                    if (isDeviceBackButtonPressed) {
                        soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    }
                    isDeviceBackButtonPressed = false;
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    startScreen.enabled = true;
                    destroyQuitPopup();
                }
                break;
            // The progress popup has no way to close itself here. It stays until showMessage
            // replaces it with the message popup.
            case POPUP_SCREEN_PROGRESS_INDEX:
                progressPopup.update();
                break;
            case POPUP_SCREEN_MESSAGE_INDEX:
                messagePopup.update();
                // OK closes the message and re-enables the score screen that was disabled beneath
                // it.
                if (messagePopup.isOkButtonClicked) {
                    isDeviceBackButtonPressed = false;
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroyMessagePopup();
                    scoreScreen.enabled = true;
                }
                break;
            case POPUP_SCREEN_SETTINGS_INDEX:
                settingsPopup.update();
                // About replaces the start screen with credits. Close, or any back press whether
                // or not the popup is enabled, closes the popup and gives input back to the start
                // screen.
                if (settingsPopup.isAboutButtonClicked) {
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroySettingsPopup();
                    createCreditScreen();
                    mainScreenIndex = MAIN_SCREEN_CREDIT_INDEX;
                    destroyStartScreen();
                } else if (isDeviceBackButtonPressed || settingsPopup.isCloseButtonClicked) {
                    isDeviceBackButtonPressed = false;
                    soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
                    settingsPopup.enabled = false;
                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    destroySettingsPopup();
                    startScreen.enabled = true;
                    ((GameActivity) context).changeAdPosition(Gravity.BOTTOM|Gravity.START);
                }
                break;
        }
        // Clears any back press that no branch handled this frame.
        isDeviceBackButtonPressed = false;
    }

    /**
     * Clears the colour and depth buffers and then draws the main screen before the popup, so the
     * popup covers it. Each screen gets this renderer to reach the shader handles and matrices.
     */
    private void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        switch (mainScreenIndex) {
            case MAIN_SCREEN_START_INDEX:
                startScreen.draw(this);
                break;
            case MAIN_SCREEN_CREDIT_INDEX:
                creditScreen.draw(this);
                break;
            case MAIN_SCREEN_SIDE_SELECTION_INDEX:
                sideSelectionScreen.draw(this);
                break;
            case MAIN_SCREEN_THEME_SELECTION_INDEX:
                themeSelectionScreen.draw(this);
                break;
            case MAIN_SCREEN_PLAY_INDEX:
                playScreen.draw(this);
                break;
            case MAIN_SCREEN_SCORE_INDEX:
                scoreScreen.draw(this);
                break;
            case MAIN_SCREEN_LEAVING_INDEX:
                leavingScreen.draw(this);
                break;
        }

        switch (popupScreenIndex) {
            case POPUP_SCREEN_PAUSED_INDEX:
                pausedPopup.draw(this);
                break;
            case POPUP_SCREEN_QUIT_INDEX:
                quitPopup.draw(this);
                break;
            case POPUP_SCREEN_PROGRESS_INDEX:
                progressPopup.draw(this);
                break;
            case POPUP_SCREEN_MESSAGE_INDEX:
                messagePopup.draw(this);
                break;
            case POPUP_SCREEN_SETTINGS_INDEX:
                settingsPopup.draw(this);
                break;
        }
    }

    /**
     * Sends each touch to the live main screen and then to the live popup. Screens under a popup
     * are kept from acting on touches through their enabled flags, which update turns off and on.
     * The progress popup and the leaving screen get no touches. Null checks cover events that
     * arrive when the index names a screen that does not exist.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (mainScreenIndex) {
            case MAIN_SCREEN_START_INDEX:
                if (startScreen != null) startScreen.onTouchEvent(event);
                break;
            case MAIN_SCREEN_CREDIT_INDEX:
                if (creditScreen != null) creditScreen.onTouchEvent(event);
                break;
            case MAIN_SCREEN_SIDE_SELECTION_INDEX:
                if (sideSelectionScreen != null) sideSelectionScreen.onTouchEvent(event);
                break;
            case MAIN_SCREEN_THEME_SELECTION_INDEX:
                if (themeSelectionScreen != null) themeSelectionScreen.onTouchEvent(event);
                break;
            case MAIN_SCREEN_PLAY_INDEX:
                if (playScreen != null) playScreen.onTouchEvent(event);
                break;
            case MAIN_SCREEN_SCORE_INDEX:
                if (scoreScreen != null) scoreScreen.onTouchEvent(event);
                break;
        }

        switch (popupScreenIndex) {
            case POPUP_SCREEN_PAUSED_INDEX:
                if (pausedPopup != null) pausedPopup.onTouchEvent(event);
                break;
            case POPUP_SCREEN_QUIT_INDEX:
                if (quitPopup != null) quitPopup.onTouchEvent(event);
                break;
            case POPUP_SCREEN_MESSAGE_INDEX:
                if (messagePopup != null) messagePopup.onTouchEvent(event);
                break;
            case POPUP_SCREEN_SETTINGS_INDEX:
                if (settingsPopup != null) settingsPopup.onTouchEvent(event);
                break;
        }
    }

    /**
     * Maps a surface pixel to game units by removing the letterbox offset and dividing by the
     * scale. Example with 2340x1080 (scale 2, x offset 210): a touch at x 1170 becomes
     * (1170-210)/2 = 480, the centre of the game area.
     */
    public PointF getScaledTouchLocation(float x, float y) {
        PointF pointF = new PointF();
        pointF.x = (x - projectedScreenX) / projectionScale;
        pointF.y = (y - projectedScreenY) / projectionScale;

        return pointF;
    }

    /**
     * Only records the press; update handles it on the next frame so screen changes stay on the
     * frame loop.
     */
    public void onBackPressed() {
        isDeviceBackButtonPressed = true;
    }

    private void exitGame() {
        ((GameActivity) context).finish();
    }

    /**
     * Stops update and draw in onDrawFrame and releases the play sounds and then the sound
     * manager.
     */
    public void onDestroy() {
        isAllTextureDestroyed = true;
        soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
        soundManager.release();
    }

    /**
     * Finishes the move to the score screen that the play branch of update delayed for the ad,
     * using the score already saved there. It then clears showingFullScreenAd.
     */
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed");
        createScoreScreen();
        mainScreenIndex = MAIN_SCREEN_SCORE_INDEX;
        destroyPlayScreen();
        playScreenBundle = null;

        //show ad view
        ((GameActivity)context).showHideAdView(true);
        ((GameActivity)context).changeAdPosition(Gravity.BOTTOM|Gravity.RIGHT);
        showingFullScreenAd = false;
    }

    /**
     * Set when the renderer is created, so the first full-screen ad can only appear 30 s after
     * that.
     */
    private Long lastTimeOfFullScreenAd = (new Date()).getTime();
    /**
     * True only when an ad is already loaded and more than 30 s have passed since the last one. If
     * none is loaded, it asks the activity to load one and returns false, so this game end goes
     * straight to the score screen.
     */
    private boolean canShowFullScreenAd() {
        Long currentTimeMillis = (new Date()).getTime();
        if (((GameActivity)context).isInterstitialAdLoaded()) {
            return ((currentTimeMillis - lastTimeOfFullScreenAd) > 30 * 1000);
        } else {
            ((GameActivity)context).triggerInterstitialAdLoad();
            return false;
        }
    }
    /**
     * The time is recorded when the ad is requested, and the 30 s gap is counted from this moment.
     */
    private void showFullScreenAd() {
        Log.d(TAG, "showFullScreenAd");
        lastTimeOfFullScreenAd = (new Date()).getTime();
        ((GameActivity)context).showInterstitial();
    }
}
