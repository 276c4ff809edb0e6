/*
 * Plays one audio file from a local path. play releases any earlier MediaPlayer, builds a new one
 * and prepares it asynchronously; onPrepared starts it, and completion or error release the player
 * and call the end listener. Calling play again replays the same file.
 */
package com.lanravio.momhelpers.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanravio.framework.utils.Logger;

/**
 * 播放一段本地的语音文件（聊天的语音），播放结束或出错时回调OnPlayEndListener
 */
public class SoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private final String path;

	private MediaPlayer mediaPlayer;

	private OnPlayEndListener onPlayEndListener;

	/**
	 * Main-looper handler used only to delay the failure callback in play.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SoundPlayer(String path) {
		this.path = path;
	}

	public void play() {
		// Releasing first means a second play stops the earlier sound without calling the end
		// listener for it.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			// setDataSource can throw for a missing or unreadable file; every exception lands in
			// the catch below.
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.e(SoundPlayer.class, "unable to play " + path + ": " + e);
			release();
			// 调用者在play()之后才设置监听，放到消息队列里回调
			handler.post(new Runnable() {

				@Override
				public void run() {
					notifyPlayEnd();
				}
			});
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			try {
				// Exceptions from release are ignored, and the field is cleared anyway, so a later
				// release does nothing.
				mediaPlayer.release();
			} catch (Exception e) {
			}
			mediaPlayer = null;
		}
	}

	public void setOnPlayEndListener(OnPlayEndListener onPlayEndListener) {
		this.onPlayEndListener = onPlayEndListener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		notifyPlayEnd();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.e(SoundPlayer.class, "error " + what + "," + extra + " when playing " + path);
		release();
		notifyPlayEnd();
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
		// well and the end listener fires only once.
		return true;
	}

	private void notifyPlayEnd() {
		if (onPlayEndListener != null) {
			onPlayEndListener.onPlayEnd();
		}
	}

	public interface OnPlayEndListener {
		void onPlayEnd();
	}
}
