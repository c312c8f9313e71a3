/*
 * Wraps a ten-stream SoundPool for short game effects and a MediaPlayer slot for looping
 * background music. The constructor builds the pool with the API the device supports, and both
 * paths attach the same load listener. loadSounds(SOUND_GROUP_PLAY) sets a pending count and
 * starts five loads. The listener counts successes down and, at zero, flips the loading flags that
 * callers poll. playSound honours the player's sound setting from the data source.
 */
package com.peldedex.fliparchery.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.R;

public class SoundManager {

  private final static String TAG = "SoundManager";
    public final static int SOUND_GROUP_COMMON = 1;
    public final static int SOUND_GROUP_SCREEN = 2;
    public final static int SOUND_GROUP_PLAY = 3;

    //SOUND RELATED VARIABLES
    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    private GL2GameSurfaceRenderer renderer;

    /**
     * Samples still awaited; loadSounds sets it and only successful load callbacks decrement it.
     */
    private int soundLoadCount = 0;

    //Game Loading Sound State
    public boolean isObjectSoundLoading = false;
    /**
     * Callers poll these: loading is true from loadSounds until the last sample arrives, then
     * complete turns true.
     */
    public boolean isObjectSoundLoadComplete = false;

    //Background Sound ID
    private int curBackgroundSoundID = -1;

    //Button Sound ID
    public int buttonSoundID;

    //Object Sound ID
    public int arrowShootSoundID;
    public int targetHitSoundID;
    public int pointSoundID;
    public int gameOverSoundID;

    public SoundManager(GL2GameSurfaceRenderer renderer) {

        this.renderer = renderer;

        // SoundPool.Builder and AudioAttributes need API 21; older devices use the constructor
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(10)
                .build();

        setSoundPoolLoadCompleteListener();

    }

    protected void createOldSoundPool() {
        // Ten streams on the music stream; the last argument is the sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        setSoundPoolLoadCompleteListener();
    }

    private void setSoundPoolLoadCompleteListener() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A nonzero status is a failure; it is logged and does not decrement the count, so
                // the complete flag waits only on successful loads.
                if (status != 0) {
                    Log.e("SOUND LOAD", " Sound ID: " + sampleId + " Failed to load.");
                } else {
                    Log.i("SOUND LOAD", " Sound ID: " + sampleId + " loaded.");

                    soundLoadCount--;

                    if (soundLoadCount == 0) {
                        isObjectSoundLoading = false;
                        isObjectSoundLoadComplete = true;
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no player exists; otherwise it stops and releases the player, so a new one
     * is needed to play again.
     */
    public void stopBackgroundSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

            mediaPlayer = null;
            curBackgroundSoundID = -1;
        }
    }

    /**
     * Only SOUND_GROUP_PLAY loads anything; the other groups are accepted and do nothing.
     */
    public void loadSounds(int soundGroup) {
        switch (soundGroup) {
            case SOUND_GROUP_COMMON:
                break;
            case SOUND_GROUP_SCREEN:
                break;
            case SOUND_GROUP_PLAY:
                // Must equal the number of load calls below; otherwise the listener never reaches
                // zero, or reaches it too early.
                soundLoadCount = 5;//total sound to be loaded
                isObjectSoundLoading = true;
                isObjectSoundLoadComplete = false;

                // load returns the sample ID at once, but the sample can play only after its load
                // callback.
                buttonSoundID = soundPool.load(renderer.context, R.raw.button_sound, 1);
                arrowShootSoundID = soundPool.load(renderer.context, R.raw.arrow_shoot, 1);
                targetHitSoundID = soundPool.load(renderer.context, R.raw.target_hit, 1);
                pointSoundID = soundPool.load(renderer.context, R.raw.button_sound, 1);
                gameOverSoundID = soundPool.load(renderer.context, R.raw.game_over, 1);
                break;
        }
    }

    public void unloadSounds(int soundGroup) {
        switch (soundGroup) {
            case SOUND_GROUP_COMMON:
                break;
            case SOUND_GROUP_SCREEN:
                break;
            case SOUND_GROUP_PLAY:
                // Unloads by the IDs stored by the last load of this group.
                soundPool.unload(buttonSoundID);
                soundPool.unload(arrowShootSoundID);
                soundPool.unload(targetHitSoundID);
                soundPool.unload(pointSoundID);
                soundPool.unload(gameOverSoundID);
                break;
        }
    }

    public void release() {
        // After this the pool can neither play nor load, so the manager must not be used again.
        soundPool.release();
    }

    /**
     * Volume is capped at 1.0 and applied to both channels. Returns the stream ID for pause,
     * resume and stop, or 0 when object sounds are switched off.
     */
    public int playSound(int soundID, boolean loop, float volume) {
        int streamId = 0;

        if (volume > 1.0f) {
            volume = 1.0f;
        }

        if (renderer.dataSource.getIsObjectSoundOn()) {
            if (loop) {
                // -1 loops until stopped and 0 plays once; priority 0 and rate 1 give normal
                // playback.
                streamId = this.soundPool.play(soundID, volume, volume, 0, -1, 1f);
            } else {
                streamId = this.soundPool.play(soundID, volume, volume, 0, 0, 1f);
            }
        }
        return streamId;
    }

    public void pauseSound(int streamId) {
        soundPool.pause(streamId);
    }

    public void resumeSound(int streamId) {
        soundPool.resume(streamId);
    }

    public void stopSound(int streamId) {
        soundPool.stop(streamId);
    }

    /**
     * Needs mediaPlayer to be assigned already; once prepared, the track loops and starts on its
     * own.
     */
    private void setMediaPlayerListeners() {
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
    }
}
