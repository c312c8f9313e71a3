/*
 * Loads every bitmap the game draws into OpenGL textures and keeps the texture ids in public int
 * arrays, one array per screen or popup. Each array is indexed by the int constants declared just
 * before it. Most loaders decode a drawable resource and pass it to OpenGLUtils.LoadTexture. The
 * number loaders instead cut equal-sized cells out of a sprite sheet into one reused bitmap and
 * upload each cell. Nothing is loaded by the constructor, so callers choose which load and
 * generate methods to run; themeDetailIDs is refilled for each chosen theme, and
 * destroyAllTextures deletes the ids in every array.
 */
package com.peldedex.fliparchery.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.peldedex.fliparchery.OpenGLUtils;
import com.peldedex.fliparchery.R;

/*
 * For storing couple of textures and their ids for different entities
 */

public class TextureSource
{
    /**
     * Used only to reach the app resources for BitmapFactory.decodeResource.
     */
    private Context mContext;
    private static final String TAG = "TextureSource";

    /**
     * Index constants restart at 0 for each array, so a constant only has meaning with the array
     * that follows its group; START_SCREEN_BG and BACK_BUTTON are both 0 but select different
     * textures.
     */
    public static final int START_SCREEN_BG = 0;
    public static final int SIDE_SELECTION_SCREEN_BG = 1;
    public static final int THEME_SELECTION_SCREEN_BG = 2;
    public static final int LEAVING_SCREEN_BG = 3;

    /**
     * Sized to the four constants above; each slot stays 0 until loadScreenBGTextures fills it.
     */
    public int screenBGIDs[] = new int[4];

    public static final int BACK_BUTTON = 0;
    public static final int TRANSPARENT_COVER = 1;
    public static final int OBJECT_SOUND_ON = 2;
    public static final int OBJECT_SOUND_OFF = 3;
    public int allScreenCommonTexIDS[] = new int[4];

    public static final int CREDIT_SCREEN_BG = 0;
    public static final int CREDIT_LOGO = 1;
    public static final int CREDIT_NAME1 = 2;
    public static final int CREDIT_NAME2 = 3;
    public int creditScreenTexIDS[] = new int[4];

    public static final int QUIT_POPUP_SCREEN_BG = 0;
    public int quitPopupScreenTexIDS[] = new int[1];

    public static final int PAUSED_POPUP_SCREEN_BG = 0;
    public int pausedPopupScreenTexIDS[] = new int[1];


    /**
     * The same values are the themeType that loadThemeDetailsTextures switches on, so a thumbnail
     * index also names its theme.
     */
    public static final int THEME_THUMB_JUNGLE = 0;
    public static final int THEME_THUMB_BEACH = 1;
    public static final int THEME_THUMB_SNOW = 2;
    public static final int THEME_THUMB_DESERT = 3;
    public static final int THEME_THUMB_CITY = 4;
    public int themeThumbIDs[] = new int[5];

    public static final int THEME_BG = 0;
    public static final int THEME_ARROW_FULL = 1;
    public static final int THEME_ARROW_CUT = 2;
    public static final int THEME_BOW = 3;
    public static final int THEME_BOW_ROPE = 4;
    public static final int THEME_BOARD_LEFT = 5;
    public static final int THEME_BOARD_RIGHT = 6;
    /**
     * Holds only the theme loaded most recently; loading another theme overwrites all seven slots.
     */
    public int themeDetailIDs[] = new int[7];

    /**
     * Indexed by digit 0..9 and filled by generatePlayScreenScoreNumTextures.
     */
    public int playScoreNumIDs[] = new int[10];
    /**
     * Indexed by character code, so '+' sits at 43 and '0'..'9' sit at 48..57, which is why the
     * length is 58; the other 47 slots stay 0.
     */
    public int playScorePlusNumIDs[] = new int[58];
    /**
     * Indexed by digit 0..9 and filled from the large start-number sprite.
     */
    public int playScoreStartNumIDs[] = new int[10];

    public static final int DOT_LARGE = 0;
    public static final int DOT_SMALL = 1;
    public static final int ARROW_BASE_CENTER = 2;
    public static final int ARROW_BASE_LEFT = 3;
    public static final int ARROW_BASE_RIGHT = 4;
    public static final int ARROW_HAVE = 5;
    public static final int GAME_OVER = 6;
    public static final int PAUSED_BUTTON = 7;
    public int playScreenOtherIDS[] = new int[8];

    public static final int SCORE_SCREEN_BG = 0;
    public static final int SCORE_SCREEN_BG_1 = 1;
    public int scoreScreenTexIDS[] = new int[2];

    /**
     * Indexed by digit 0..9 and filled by generateScoreScreenScoreNumTextures.
     */
    public int scoreScoreNumIDs[] = new int[10];

    public static final int PROGRESS_POPUP_ANIMATION = 0;
    public int progressPopupScreenTexIDS[] = new int[1];

    public static final int MESSAGE_POPUP_BG = 0;
    public int messagePopupScreenTexIDS[] = new int[1];

    public static final int SETTINGS_POPUP_BG = 0;
    public static final int SETTINGS_SOUND_ON = 1;
    public static final int SETTINGS_SOUND_OFF = 2;
    public int settingsPopupTextures[] = new int[3];


    /**
     * Only stores the context; no texture exists until the load and generate methods run.
     */
    public TextureSource(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Decodes each of the four background drawables and stores its texture id at the matching
     * screen index.
     */
    public void loadScreenBGTextures()
    {
        screenBGIDs[START_SCREEN_BG] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.start_screen_bg),
                true);

        screenBGIDs[SIDE_SELECTION_SCREEN_BG] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.side_selection_screen_bg),
                true);

        screenBGIDs[THEME_SELECTION_SCREEN_BG] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_selection_screen_bg),
                true);

        screenBGIDs[LEAVING_SCREEN_BG] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.leaving_screen_bg),
                true);
    }

    /**
     * Uploads the five theme thumbnails at the same indexes that loadThemeDetailsTextures accepts
     * as themeType.
     */
    public void loadThemeThumbTextures()
    {
        themeThumbIDs[THEME_THUMB_JUNGLE] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_thumb_jungle),
                true);

        themeThumbIDs[THEME_THUMB_BEACH] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_thumb_sea_beach),
                true);

        themeThumbIDs[THEME_THUMB_SNOW] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_thumb_snow),
                true);

        themeThumbIDs[THEME_THUMB_DESERT] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_thumb_desert),
                true);

        themeThumbIDs[THEME_THUMB_CITY] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_thumb_city),
                true);
    }

    /**
     * Fills themeDetailIDs with the seven textures for one theme; themeType takes the
     * THEME_THUMB_* values, so for example 2 picks the snow background, arrows, bow, rope and
     * boards. The previous ids are overwritten here without being deleted;
     * deleteThemeDetailsTextures is the method that frees them.
     */
    public void loadThemeDetailsTextures(int themeType)
    {
        // Each variable starts at 0 so that it is assigned on every path; a themeType outside 0..4
        // matches no case and leaves all seven at 0 when the decodes below run.
        int tBGRsrcID = 0;
        int tArrowFullRsrcID = 0;
        int tArrowCutRsrcID = 0;
        int tBowRsrcID = 0;
        int tBowRopeRsrcID = 0;
        int tLeftBoardRsrcID = 0;
        int tRightBoardRsrcID = 0;

        // theme types follow the same order as the theme thumbs
        switch (themeType)
        {
            case THEME_THUMB_JUNGLE:
                tBGRsrcID = R.drawable.theme_bg_jungle;
                tArrowFullRsrcID = R.drawable.arrow_jungle;
                tArrowCutRsrcID = R.drawable.arrow_cut_jungle;
                tBowRsrcID = R.drawable.bow_jungle;
                tBowRopeRsrcID = R.drawable.rope_jungle;
                tLeftBoardRsrcID = R.drawable.board_jungle_left;
                tRightBoardRsrcID = R.drawable.board_jungle_right;
                break;

            case THEME_THUMB_BEACH:
                tBGRsrcID = R.drawable.theme_bg_beach;
                tArrowFullRsrcID = R.drawable.arrow_beach;
                tArrowCutRsrcID = R.drawable.arrow_cut_beach;
                tBowRsrcID = R.drawable.bow_beach;
                tBowRopeRsrcID = R.drawable.rope_beach;
                tLeftBoardRsrcID = R.drawable.board_beach_left;
                tRightBoardRsrcID = R.drawable.board_beach_right;
                break;

            case THEME_THUMB_SNOW:
                tBGRsrcID = R.drawable.theme_bg_snow;
                tArrowFullRsrcID = R.drawable.arrow_snow;
                tArrowCutRsrcID = R.drawable.arrow_cut_snow;
                tBowRsrcID = R.drawable.bow_snow;
                tBowRopeRsrcID = R.drawable.rope_snow;
                tLeftBoardRsrcID = R.drawable.board_snow_left;
                tRightBoardRsrcID = R.drawable.board_snow_right;
                break;

            case THEME_THUMB_DESERT:
                tBGRsrcID = R.drawable.theme_bg_desert;
                tArrowFullRsrcID = R.drawable.arrow_desert;
                tArrowCutRsrcID = R.drawable.arrow_cut_desert;
                tBowRsrcID = R.drawable.bow_desert;
                tBowRopeRsrcID = R.drawable.rope_desert;
                tLeftBoardRsrcID = R.drawable.board_desert_left;
                tRightBoardRsrcID = R.drawable.board_desert_right;
                break;

            case THEME_THUMB_CITY:
                tBGRsrcID = R.drawable.theme_bg_city;
                tArrowFullRsrcID = R.drawable.arrow_city;
                tArrowCutRsrcID = R.drawable.arrow_cut_city;
                tBowRsrcID = R.drawable.bow_city;
                tBowRopeRsrcID = R.drawable.rope_city;
                tLeftBoardRsrcID = R.drawable.board_city_left;
                tRightBoardRsrcID = R.drawable.board_city_right;
                break;
        }

        // Each decode uses the resource chosen above and lands in the slot named by its THEME_*
        // constant, so the slot layout is the same for every theme.
        themeDetailIDs[THEME_BG] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tBGRsrcID),
                true);

        themeDetailIDs[THEME_ARROW_FULL] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tArrowFullRsrcID),
                true);

        themeDetailIDs[THEME_ARROW_CUT] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tArrowCutRsrcID),
                true);

        themeDetailIDs[THEME_BOW] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tBowRsrcID),
                true);
        themeDetailIDs[THEME_BOW_ROPE] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tBowRopeRsrcID),
                true);

        themeDetailIDs[THEME_BOARD_LEFT] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tLeftBoardRsrcID),
                true);

        themeDetailIDs[THEME_BOARD_RIGHT] = OpenGLUtils.LoadTexture(
                BitmapFactory.decodeResource(mContext.getResources(), tRightBoardRsrcID),
                true);
    }

    /**
     * Frees the current theme's seven textures. The GL call needs an OpenGL ES context current on
     * the calling thread, and the ids remain in the array afterwards.
     */
    public void deleteThemeDetailsTextures()
    {
        GLES20.glDeleteTextures(themeDetailIDs.length, themeDetailIDs, 0);
    }

    /**
     * Cuts the '+' and digit glyphs out of one sprite sheet laid out ten cells per row in
     * character-code order, and uploads each glyph as its own texture.
     */
    public void generatePlayScreenScorePlusNumTextures()
    {
        Bitmap tSourceBitmap, tDestinationBitmap;
        Canvas tCanvas;

        // character codes of '+' and '0'..'9'
        int np = 43;
        int n0 = 48;
        int n9 = 57;

        tSourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.score_plus_nums);
        // One 32x64 bitmap is reused for every glyph; a 28x35 cell fits in its top-left corner and
        // the rest stays transparent.
        tDestinationBitmap = Bitmap.createBitmap(32, 64, Bitmap.Config.ARGB_8888);
        tCanvas = new Canvas(tDestinationBitmap);

        // Cells are 28 wide and 35 tall and sit edge to edge, because the horizontal step equals
        // the width.
        int tGap = 28;
        int tPixelWidth = 28;
        int tPixelHeight = 35;

        int tRowNo = 0;
        int tColNo = 0;

        for (int i = 0; i < playScorePlusNumIDs.length; i++)
        {
            // Only 11 of the 58 indexes pass this test: 43 and 48 through 57.
            if (i == np || (i >= n0 && i <= n9))
            {
                // Cleared first because drawBitmap blends onto the existing pixels; without this,
                // the previous glyph would show through the transparent pixels of the next one.
                tDestinationBitmap.eraseColor(Color.TRANSPARENT);

                // Row and column come from the character code. For example, '+' (43) gives row 4,
                // column 3 and source rect (84,140)-(112,175); '0' (48) gives row 4, column 8 and
                // rect (224,140)-(252,175); '2' (50) wraps to row 5, column 0 and rect
                // (0,175)-(28,210).
                tRowNo = i / 10;
                tColNo = i % 10;

                // The source rect selects the cell, and the destination rect copies it unscaled to
                // (0,0)-(28,35).
                tCanvas.drawBitmap(tSourceBitmap,
                        new Rect(tColNo * tGap, tRowNo * tPixelHeight, (tColNo * tGap) + tPixelWidth, (tRowNo * tPixelHeight) + tPixelHeight),
                        new Rect(0, 0, tPixelWidth, tPixelHeight),
                        null);

                playScorePlusNumIDs[i] = OpenGLUtils.LoadTexture(tDestinationBitmap, false);
            }
        }


        // Recycled only after the loop, because every iteration draws into and uploads this same
        // bitmap; the sheet is no longer needed once all glyphs are cut.
        tDestinationBitmap.recycle();

        tSourceBitmap.recycle();
    }

    /**
     * Uses the same cutting scheme as the plus numbers but with a single row: digit i starts at x
     * = 33*i, so digit 3 uses (99,0)-(132,40), drawn into a 64x64 bitmap.
     */
    public void generatePlayScreenScoreNumTextures()
    {
        Bitmap tSourceBitmap, tDestinationBitmap;
        Canvas tCanvas;
        tSourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.play_screen_num_sprite);
        tDestinationBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        tCanvas = new Canvas(tDestinationBitmap);

        int tGap = 33;
        int tPixelWidth = 33;
        int tPixelHeight = 40;


        for (int i = 0; i < playScoreNumIDs.length; i++)
        {
            // Cleared on each pass so that no pixels of the prior digit remain.
            tDestinationBitmap.eraseColor(Color.TRANSPARENT);
            tCanvas.drawBitmap(tSourceBitmap,
                    new Rect((i * tGap), 0, (i * tGap) + tPixelWidth, tPixelHeight),
                    new Rect(0, 0, tPixelWidth, tPixelHeight),
                    null);

            playScoreNumIDs[i] = OpenGLUtils.LoadTexture(tDestinationBitmap, false);
        }

        tDestinationBitmap.recycle();

        tSourceBitmap.recycle();
    }

    /**
     * Cuts ten 200x200 digits from one row of the start sprite into a 256x256 bitmap; digit 2 uses
     * (400,0)-(600,200), and digit 9 reaches x = 2000.
     */
    public void generatePlayScreenStartNumTextures()
    {
        Bitmap tSourceBitmap, tDestinationBitmap;
        Canvas tCanvas;
        tSourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.play_screen_start_nums);
        tDestinationBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tCanvas = new Canvas(tDestinationBitmap);

        int tGap = 200;
        int tPixelWidth = 200;
        int tPixelHeight = 200;


        for (int i = 0; i < playScoreStartNumIDs.length; i++)
        {
            tDestinationBitmap.eraseColor(Color.TRANSPARENT);
            tCanvas.drawBitmap(tSourceBitmap,
                    new Rect((i * tGap), 0, (i * tGap) + tPixelWidth, tPixelHeight),
                    new Rect(0, 0, tPixelWidth, tPixelHeight),
                    null);

            playScoreStartNumIDs[i] = OpenGLUtils.LoadTexture(tDestinationBitmap, false);
        }

        tDestinationBitmap.recycle();

        tSourceBitmap.recycle();
    }

    /**
     * Loads the eight play-screen sprites straight from drawables into the DOT_LARGE through
     * PAUSED_BUTTON slots.
     */
    public void generatePlayScreenOtherTextures()
    {
        playScreenOtherIDS[DOT_LARGE] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dot_large), true);
        playScreenOtherIDS[DOT_SMALL] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dot_small), true);
        playScreenOtherIDS[ARROW_BASE_CENTER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow_base_center), true);
        playScreenOtherIDS[ARROW_BASE_LEFT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow_base_left), true);
        playScreenOtherIDS[ARROW_BASE_RIGHT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow_base_right), true);
        playScreenOtherIDS[ARROW_HAVE] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow_have), true);
        playScreenOtherIDS[GAME_OVER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_over), true);
        playScreenOtherIDS[PAUSED_BUTTON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pause_button), true);
    }

    /**
     * Cuts ten 54x72 digits from one row of the score-screen sheet into a 64x128 bitmap; for
     * example, digit 9 uses (486,0)-(540,72).
     */
    public void generateScoreScreenScoreNumTextures()
    {
        Bitmap tSourceBitmap, tDestinationBitmap;
        Canvas tCanvas;
        tSourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.score_screen_num_sprite);
        tDestinationBitmap = Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888);
        tCanvas = new Canvas(tDestinationBitmap);

        int tGap = 54;
        int tPixelWidth = 54;
        int tPixelHeight = 72;


        // Both arrays have 10 entries, so this bound writes every scoreScoreNumIDs slot.
        for (int i = 0; i < playScoreNumIDs.length; i++)
        {
            tDestinationBitmap.eraseColor(Color.TRANSPARENT);
            tCanvas.drawBitmap(tSourceBitmap,
                    new Rect((i * tGap), 0, (i * tGap) + tPixelWidth, tPixelHeight),
                    new Rect(0, 0, tPixelWidth, tPixelHeight),
                    null);

            scoreScoreNumIDs[i] = OpenGLUtils.LoadTexture(tDestinationBitmap, false);
        }

        tDestinationBitmap.recycle();

        tSourceBitmap.recycle();
    }

    public void generateScoreScreenTextures()
    {
        scoreScreenTexIDS[SCORE_SCREEN_BG_1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.score_screen_bg_no_signin), true);
    }

    public void generateCreditScreenTextures()
    {
        creditScreenTexIDS[CREDIT_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.credit_screen_bg), true);
        creditScreenTexIDS[CREDIT_LOGO] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.credit_logo), true);
        creditScreenTexIDS[CREDIT_NAME1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.credit_name1), true);
        creditScreenTexIDS[CREDIT_NAME2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.credit_name2), true);
    }

    public void generateQuitPopupScreenTextures()
    {
        quitPopupScreenTexIDS[QUIT_POPUP_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quit_popup_bg), true);
    }

    public void generatePausedPopupScreenTextures()
    {
        pausedPopupScreenTexIDS[PAUSED_POPUP_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.paused_popup_bg), true);
    }
    public void generateProgressPopupScreenTextures()
    {
        progressPopupScreenTexIDS[PROGRESS_POPUP_ANIMATION] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.progress_animation_circle), true);
    }

    public void generateMessagePopupScreenTextures()
    {
        messagePopupScreenTexIDS[MESSAGE_POPUP_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.message_popup_bg), true);
    }

    public void generateSettingsPopupScreenTextures()
    {
        settingsPopupTextures[SETTINGS_POPUP_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.settings_popup_bg), true);
        settingsPopupTextures[SETTINGS_SOUND_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.settings_sound_on), true);
        settingsPopupTextures[SETTINGS_SOUND_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.settings_sound_off), true);
    }

    /**
     * Loads the back button, the transparent cover and both sound button states shared across
     * screens.
     */
    public void generateAllScreenCommonTextures()
    {
        allScreenCommonTexIDS[BACK_BUTTON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.back_button), true);
        allScreenCommonTexIDS[TRANSPARENT_COVER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.transparent_cover), true);
        allScreenCommonTexIDS[OBJECT_SOUND_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.object_sound_button_on), true);
        allScreenCommonTexIDS[OBJECT_SOUND_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.object_sound_button_off), true);
    }

    /**
     * Slots that were never filled hold 0.
     */
    public void destroyAllTextures()
    {
        // glDeleteTextures skips 0 and any name that is not a texture, so arrays with unfilled
        // slots, such as the 47 unused plus-number entries, can be passed whole. These calls need
        // an OpenGL ES context current on the calling thread, and the arrays keep their old ids
        // afterwards.
        GLES20.glDeleteTextures(screenBGIDs.length, screenBGIDs, 0);
        GLES20.glDeleteTextures(allScreenCommonTexIDS.length, allScreenCommonTexIDS, 0);
        GLES20.glDeleteTextures(creditScreenTexIDS.length, creditScreenTexIDS, 0);
        GLES20.glDeleteTextures(quitPopupScreenTexIDS.length, quitPopupScreenTexIDS, 0);
        GLES20.glDeleteTextures(pausedPopupScreenTexIDS.length, pausedPopupScreenTexIDS, 0);
        GLES20.glDeleteTextures(themeThumbIDs.length, themeThumbIDs, 0);
        GLES20.glDeleteTextures(themeDetailIDs.length, themeDetailIDs, 0);
        GLES20.glDeleteTextures(playScoreNumIDs.length, playScoreNumIDs, 0);
        GLES20.glDeleteTextures(playScorePlusNumIDs.length, playScorePlusNumIDs, 0);
        GLES20.glDeleteTextures(playScoreStartNumIDs.length, playScoreStartNumIDs, 0);
        GLES20.glDeleteTextures(playScreenOtherIDS.length, playScreenOtherIDS, 0);
        GLES20.glDeleteTextures(scoreScreenTexIDS.length, scoreScreenTexIDS, 0);
        GLES20.glDeleteTextures(scoreScoreNumIDs.length, scoreScoreNumIDs, 0);
        GLES20.glDeleteTextures(progressPopupScreenTexIDS.length, progressPopupScreenTexIDS, 0);
        GLES20.glDeleteTextures(messagePopupScreenTexIDS.length, messagePopupScreenTexIDS, 0);
        GLES20.glDeleteTextures(settingsPopupTextures.length, settingsPopupTextures, 0);
    }
}
