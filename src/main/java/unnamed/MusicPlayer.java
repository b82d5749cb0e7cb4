/*
 * Plays background music through one shared MediaPlayer, tracked by currentMusic. playMusic reuses
 * the player for the same name and resumes it; when the name changes, it releases the player and
 * builds a new one from a raw app resource. soundOff, loaded from a saved record, blocks all
 * playback.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

public final class MusicPlayer {
    private static MediaPlayer player;
    public static byte soundOff = 0;
    public static String currentMusic = "";

    public static void loadSoundSetting() {
        byte[] data = RecordEntry.loadRecord("SOUND");
        if (data == null) {
            soundOff = 0;
        } else {
            // Any nonzero first byte turns sound off; a missing record means sound on.
            soundOff = data[0];
        }
    }
    
    //播放音乐
    public static void playMusic(String name) {
        if (soundOff != 0) return;
        
        if (!currentMusic.equals(name)) {
            currentMusic = name;
            stopMusic();
        }

        // A live player reaches here only when the name is unchanged, so the existing track
        // resumes.
        if (player != null) {
            startPlayback();
            return;
        }

        Uri myUri = Uri.parse("android.resource://com.valvatix.college.android/raw/"+name);
        // MediaPlayer.create returns null on failure, and startPlayback then does nothing.
        player = MediaPlayer.create(GameActivity.instance, myUri);
        startPlayback();
    }
    
    //关闭音乐
    public static void stopMusic() {
        if (player != null) {
            try {
                if (player.isPlaying()) player.stop();
                player.release();
            } catch (Exception ee) {
            }
            player = null;
        }
    }
    
    private static void startPlayback() {
        if (soundOff != 0) return;
        
        if (player != null) {
            try {
                if (!player.isPlaying()) player.start();
            } catch (Exception e) {
                player = null;
            }
        }
    }
}
