/*
 * Plays a short raw sound resource at low volume through one shared MediaPlayer. The player is
 * reused across calls, and requests that arrive while a sound is still playing are ignored.
 */
package com.dorreren.creat.home.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {

    /**
     * Shared by every call and reset to idle after each playback, so its data source can be set
     * again on the next call.
     */
    private static MediaPlayer mediaPlayer = null;

    public static void playSound(Activity activity, int soundResId) {
        // 音量键控制媒体音量
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 若MediaPlayer不存在，则创建一个
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // 若正在播放,则返回
        if (mediaPlayer.isPlaying()) {
            // A request that arrives mid-playback is dropped, not queued.
            return;
        }
        // 配置MediaPlayer
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置MediaPlayer播放结束的Listener
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();// 复位音频流
            }
        });
        AssetFileDescriptor assetFileDescriptor = activity.getResources().openRawResourceFd(soundResId);

        try {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.setVolume(0.1f, 0.1f);// 设置音量  0  -1
            mediaPlayer.prepare();
        } catch (Exception ex) {
            // On any failure the player is released and cleared. The start below is then skipped,
            // and the next call builds a new player.
            mediaPlayer.release();
            mediaPlayer = null;
            ex.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

}
