/*
 * Sets up sound for an activity. The constructor stores the music stream volume as a fraction and
 * makes the volume keys control that stream. It then builds a SoundPool with six streams and
 * starts loading one sound effect in the background. The loaded flag tells callers when that load
 * has finished, and playMusic starts a MediaPlayer only if one has been assigned to mediaPlayer.
 */
package com.selronix.laguanakindonesia.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.selronix.laguanakindonesia.R;

public class AudioPlayer {
    public MediaPlayer mediaPlayer;

    public float volume;
    public SoundPool soundPool;
    public int soundId;
    public boolean loaded;

    public AudioPlayer( Activity activity ) {
        // read the current music stream volume and let the volume keys control that stream
        AudioManager audioManager = (AudioManager) activity.getSystemService( Context.AUDIO_SERVICE );
        assert audioManager != null;
        // This is the current music volume divided by the maximum, so it lies between 0 and 1; for
        // example, level 5 of 15 gives about 0.33. It is read once here and is not refreshed
        // later.
        volume = (float) audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) /
                audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        activity.setVolumeControlStream( AudioManager.STREAM_MUSIC );

        // Load the sound
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_GAME )
                    .setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes( audioAttributes )
                    .setMaxStreams( 6 )
                    .build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool( 6, AudioManager.STREAM_MUSIC, 0 );
        }

        soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete( SoundPool soundPool, int sampleId, int status ) {
                // Loading runs in the background, so this flag turns true only after the load
                // below completes.
                loaded = true;
            }
        } );
        soundId = soundPool.load( activity, R.raw.balloon_pop, 1 );
    }

    public void playMusic() {
        if ( mediaPlayer != null ) {
            mediaPlayer.start();
        }
    }
}
