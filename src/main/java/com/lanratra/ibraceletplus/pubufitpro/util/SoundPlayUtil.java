package com.lanratra.ibraceletplus.pubufitpro.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.lanratra.ibraceletplus.pubufitpro.AppMng;

/**
 * The sounds the band asks for: the find-phone tune from the assets and the phone's own tones.
 */
public class SoundPlayUtil {

    private static MediaPlayer player;

    /**
     * Plays the sound file asset (under src/main/assets) once; a new call stops the one playing.
     */
    public static synchronized void playShort(String asset) {
        Context context = AppMng.getInstance();
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(asset);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the phone's default tone of type (a RingtoneManager.TYPE_*).
     */
    public static void playSystem(int type) {
        Context context = AppMng.getInstance();
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
