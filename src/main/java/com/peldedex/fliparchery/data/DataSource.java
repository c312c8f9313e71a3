/*
 * Holds game settings and builds the theme structures the renderer reads. The sound flag, selected
 * theme index and play side live in fields and are mirrored to a private SharedPreferences file:
 * the constructor reads them once, and each setter updates the field and commits at once.
 * generateThemeThumbStructures and generateThemeStructure turn texture IDs from a TextureSource
 * into thumbnail and theme objects. The theme's geometry depends on selectedThemeIndex at call
 * time, so it must be regenerated after the index changes.
 */
package com.peldedex.fliparchery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import com.peldedex.fliparchery.R;

public class DataSource {

    /**
     * Play side codes are stored as plain ints under the playSide key.
     */
    public static final int PLAY_SIDE_LEFT_TO_RIGHT = 0;
    public static final int PLAY_SIDE_RIGHT_TO_LEFT = 1;

    private Context context;

    private boolean isObjectSoundOn = true;
    private int selectedThemeIndex;
    private int playSide;
    /**
     * Null until generateThemeStructure runs, then replaced with a new object on every call.
     */
    public ThemeStructure selectedThemeStructure;
    /**
     * Fixed at five slots, one per theme thumbnail; entries stay null until
     * generateThemeThumbStructures runs.
     */
    public ThemeThumbStructure[] themeThumbStructures = new ThemeThumbStructure[5];


    public DataSource(Context _context)
    {
        this.context = _context;

        // ========================================================== default values setting
        selectedThemeIndex = 0;
        playSide = PLAY_SIDE_LEFT_TO_RIGHT;

        // Stored values override the defaults above, and loadSavedPrefs falls back to the same
        // defaults (sound on, theme 0, left to right) when a key is missing.
        loadSavedPrefs();

    }


    public boolean getIsObjectSoundOn ()
    {
        return isObjectSoundOn;
    }
    public void setIsObjectSoundOn (boolean _isObjectSoundOn)
    {
        isObjectSoundOn = _isObjectSoundOn;
        // Each setter updates the field first, then writes it and calls commit, which saves
        // synchronously on the calling thread; the boolean result is ignored.
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isObjectSoundOn", isObjectSoundOn);
        editor.commit();

    }

    public int getSelectedThemeIndex ()
    {
        return selectedThemeIndex;
    }
    public void setSelectedThemeIndex (int _selectedThemeIndex)
    {
        // There is no range check, so any int is stored, and the existing selectedThemeStructure
        // is not rebuilt; generateThemeStructure must be called again to get the new theme's
        // geometry.
        selectedThemeIndex = _selectedThemeIndex;

        SharedPreferences.Editor editor = getPrefEditor();
        editor.putInt("selectedThemeIndex", selectedThemeIndex );
        editor.commit();
    }

    public int getPlaySide ()
    {
        return playSide;
    }
    public void setPlaySide (int _playSide)
    {
        // Any int is accepted and saved, not only the two PLAY_SIDE constants.
        playSide = _playSide;

        SharedPreferences.Editor editor = getPrefEditor();
        editor.putInt("playSide", playSide);
        editor.commit();
    }




    /**
     * load values using share preference
     */
    private void loadSavedPrefs()
    {

        // The file name comes from the saved_pref string resource, opened in private mode; these
        // keys must match the ones the setters write.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.saved_pref), Context.MODE_PRIVATE);
        isObjectSoundOn = sharedPref.getBoolean("isObjectSoundOn", true );
        selectedThemeIndex = sharedPref.getInt("selectedThemeIndex", 0);
        playSide = sharedPref.getInt("playSide", PLAY_SIDE_LEFT_TO_RIGHT);
    }

    /**
     * Opens the same preferences file on each call and returns a fresh editor, whose changes take
     * effect only after commit.
     */
    private SharedPreferences.Editor getPrefEditor ()
    {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.saved_pref), Context.MODE_PRIVATE);
        return  sharedPref.edit();
    }

    public void saveSelectedThemeIndex(int themeIndex, int value)
    {
        // Writes the current selectedThemeIndex field under the same key setSelectedThemeIndex
        // uses, then commits.
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putInt("selectedThemeIndex", selectedThemeIndex);
        editor.commit();

    }


    public void generateThemeThumbStructures (TextureSource textureSource)
    {
        // Slots are filled in a fixed order: jungle, beach, snow, desert, city. Each call makes
        // new objects and copies the int IDs at call time, so later changes to the array are not
        // seen.
        themeThumbStructures[0] = new ThemeThumbStructure();
        themeThumbStructures[0].textureID = textureSource.themeThumbIDs[TextureSource.THEME_THUMB_JUNGLE];

        themeThumbStructures[1] = new ThemeThumbStructure();
        themeThumbStructures[1].textureID = textureSource.themeThumbIDs[TextureSource.THEME_THUMB_BEACH];

        themeThumbStructures[2] = new ThemeThumbStructure();
        themeThumbStructures[2].textureID = textureSource.themeThumbIDs[TextureSource.THEME_THUMB_SNOW];

        themeThumbStructures[3] = new ThemeThumbStructure();
        themeThumbStructures[3].textureID = textureSource.themeThumbIDs[TextureSource.THEME_THUMB_DESERT];

        themeThumbStructures[4] = new ThemeThumbStructure();
        themeThumbStructures[4].textureID = textureSource.themeThumbIDs[TextureSource.THEME_THUMB_CITY];


    }


    public void generateThemeStructure (TextureSource textureSource)
    {
        // Builds a new theme from the shared detail textures; the bow, arrow and both boards are
        // assigned into the theme and also kept in locals so the switch can fill in their
        // geometry.
        selectedThemeStructure = new ThemeStructure();
        selectedThemeStructure.backgroundTextureID = textureSource.themeDetailIDs[TextureSource.THEME_BG];

        BowStructure bowStructure = selectedThemeStructure.bowStructure = new BowStructure();
        bowStructure.woodTextureID = textureSource.themeDetailIDs[TextureSource.THEME_BOW];
        bowStructure.threadTextureID = textureSource.themeDetailIDs[TextureSource.THEME_BOW_ROPE];


        ArrowStructure arrowStructure = selectedThemeStructure.arrowStructure = new ArrowStructure();
        arrowStructure.fullTextureID = textureSource.themeDetailIDs[TextureSource.THEME_ARROW_FULL];
        arrowStructure.cutTextureID = textureSource.themeDetailIDs[TextureSource.THEME_ARROW_CUT];


        BoardStructure leftBoardStructure = selectedThemeStructure.leftBoardStructure = new BoardStructure();
        leftBoardStructure.textureID = textureSource.themeDetailIDs[TextureSource.THEME_BOARD_LEFT];

        BoardStructure rightBoardStructure = selectedThemeStructure.rightBoardStructure = new BoardStructure();
        rightBoardStructure.textureID = textureSource.themeDetailIDs[TextureSource.THEME_BOARD_RIGHT];


        // selectedThemeIndex is compared with the THEME_THUMB constants. An index matching none of
        // the five leaves the bow points and arrow top-left null and the arrow length 0, and
        // leaves board width, height and centerX at 0 with the board top-left at (0, 0) from its
        // field initializer.
        switch (selectedThemeIndex)
        {
            case TextureSource.THEME_THUMB_JUNGLE:
            {

                // graphics
                bowStructure.graphicTopLeft = new PointF(-35,-59);
                bowStructure.bowUpperTip = new PointF(-29,-55);
                bowStructure.bowLowerTip = new PointF(-29,54);

                arrowStructure.graphicTopLeft = new PointF(-109,-8);
                arrowStructure.length = 104;

                // In all five themes boards are 64 wide and 120 tall with a top-left y of 0,
                // centerX is 5 on the left board and -5 on the right, and the arrow's top-left y
                // is -8; bow and arrow x offsets differ per theme.
                leftBoardStructure.imageWidth = 64;
                leftBoardStructure.graphicTopLeft = new PointF(-49, 0);
                leftBoardStructure.height = 120;
                leftBoardStructure.centerX = 5;

                rightBoardStructure.imageWidth = 64;
                rightBoardStructure.graphicTopLeft = new PointF(-14, 0);
                rightBoardStructure.height = 120;
                rightBoardStructure.centerX = -5;


            }
            break;

            case TextureSource.THEME_THUMB_BEACH:
            {

                // graphics
                bowStructure.graphicTopLeft = new PointF(-40,-61);
                bowStructure.bowUpperTip = new PointF(-36,-55);
                bowStructure.bowLowerTip = new PointF(-36,55);

                arrowStructure.graphicTopLeft = new PointF(-119,-8);
                arrowStructure.length = 116;

                leftBoardStructure.imageWidth = 64;
                leftBoardStructure.graphicTopLeft = new PointF(-50, 0);
                leftBoardStructure.height = 120;
                leftBoardStructure.centerX = 5;

                rightBoardStructure.imageWidth = 64;
                rightBoardStructure.graphicTopLeft = new PointF(-15, 0);
                rightBoardStructure.height = 120;
                rightBoardStructure.centerX = -5;


            }
            break;

            case TextureSource.THEME_THUMB_SNOW:
            {

                // graphics
                bowStructure.graphicTopLeft = new PointF(-28,-61);
                bowStructure.bowUpperTip = new PointF(-23,-56);
                bowStructure.bowLowerTip = new PointF(-23,57);

                arrowStructure.graphicTopLeft = new PointF(-114,-8);
                arrowStructure.length = 111;

                leftBoardStructure.imageWidth = 64;
                leftBoardStructure.graphicTopLeft = new PointF(-50, 0);
                leftBoardStructure.height = 120;
                leftBoardStructure.centerX = 5;

                rightBoardStructure.imageWidth = 64;
                rightBoardStructure.graphicTopLeft = new PointF(-14, 0);
                rightBoardStructure.height = 120;
                rightBoardStructure.centerX = -5;


            }
            break;

            case TextureSource.THEME_THUMB_DESERT:
            {

                // graphics
                bowStructure.graphicTopLeft = new PointF(-25,-60);
                bowStructure.bowUpperTip = new PointF(-22,-59);
                bowStructure.bowLowerTip = new PointF(-22,60);

                arrowStructure.graphicTopLeft = new PointF(-123,-8);
                arrowStructure.length = 120;

                leftBoardStructure.imageWidth = 64;
                leftBoardStructure.graphicTopLeft = new PointF(-40, 0);
                leftBoardStructure.height = 120;
                leftBoardStructure.centerX = 5;

                rightBoardStructure.imageWidth = 64;
                rightBoardStructure.graphicTopLeft = new PointF(-14, 0);
                rightBoardStructure.height = 120;
                rightBoardStructure.centerX = -5;


            }
            break;

            case TextureSource.THEME_THUMB_CITY:
            {
                // graphics
                bowStructure.graphicTopLeft = new PointF(-34,-58);
                bowStructure.bowUpperTip = new PointF(-32,-53);
                bowStructure.bowLowerTip = new PointF(-32,53);

                arrowStructure.graphicTopLeft = new PointF(-113,-8);
                arrowStructure.length = 109;

                leftBoardStructure.imageWidth = 64;
                leftBoardStructure.graphicTopLeft = new PointF(-49, 0);
                leftBoardStructure.height = 120;
                leftBoardStructure.centerX = 5;

                rightBoardStructure.imageWidth = 64;
                rightBoardStructure.graphicTopLeft = new PointF(-15, 0);
                rightBoardStructure.height = 120;
                rightBoardStructure.centerX = -5;

            }
            break;

        }

    }


}
