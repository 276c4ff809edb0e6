/*
 * Plays one audio path at a time through MediaPlayer and reports its lifecycle to a
 * PlayerEngineListener. open stores the path; each play releases any current player, builds a
 * prepared new one with retries, starts it and starts a self-reposting task that reports progress
 * in seconds. Completion, stop and fatal errors all go through stop, which releases the player and
 * notifies onPlayerStop.
 */
package com.lanravio.momhelpers.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public class PlayerEngineImpl implements PlayerEngine {

	private PlayerEngineListener mPlayerEngineListener;
	private MediaPlayer mCurrentMediaPlayer;
    private String path;
    private static final int ACCEPTABLE_FAIL_NUMBER = 2;
    private static final long FAIL_TIME_FRAME = 1000;


    /**
     * Reposts itself every second while a listener is set, reporting position only when a player
     * exists; with no listener it stops rescheduling.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	if(mPlayerEngineListener != null) {
	            if(mCurrentMediaPlayer != null) {
					mPlayerEngineListener.onPlayerProgress(mCurrentMediaPlayer.getCurrentPosition() / 1000);
				}
	            mHandler.postDelayed(this, 1000);
        	}
        }

    };
	/**
	 * Start time of the current burst of what == -1 errors and the number counted in it.
	 */
	private long mLastFailTime = 0;
    private long mTimesFailed = 0;
    private Handler mHandler = new Handler();

    @Override
	public void pause() {
		if (mCurrentMediaPlayer == null || ! mCurrentMediaPlayer.isPlaying()) {
			return;
		}
		mCurrentMediaPlayer.pause();
		if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onPlayerPause();
		}

	}
    

	@Override
	public void play() {
        if (path == null) {
            throw new NullPointerException("media path is missing ,do you call open(Stirng path)?");
        }
        // Both branches build a new player, so play always restarts the file from the beginning;
        // resume continues a paused one.
        if (mCurrentMediaPlayer == null) {
            mCurrentMediaPlayer = build(path);
        }else if (mCurrentMediaPlayer != null) {
			cleanUp();
			mCurrentMediaPlayer = build(path);
		}
		if(mCurrentMediaPlayer != null) {
			// Removing before posting keeps a single progress chain when play is called
			// repeatedly.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 1000);
			mCurrentMediaPlayer.start();
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onPlayerStart();
			}
		}
	}

	@Override
	public void stop() {
		cleanUp();
		if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onPlayerStop();
		}
	}
	


	private void cleanUp() {
		if (mCurrentMediaPlayer != null) {
			try{
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
	}
	

	/**
	 * Blocks the calling thread: the counter is checked after decrementing, so a limit of 3 gives
	 * up to four attempts with three 500 ms sleeps before returning null.
	 */
	public MediaPlayer build(String path) {
		int tryTimesLimit = 3;
		while(true){
			MediaPlayer localMediaPlayer = initMediaPlayer(path);
			if(localMediaPlayer != null){
				return localMediaPlayer;
			}
			if(tryTimesLimit-- <= 0){
				return null;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private MediaPlayer initMediaPlayer(String path) {
		MediaPlayer localMediaPlayer = new MediaPlayer();
		// An empty path is reported as a stream error and also triggers stop, which notifies
		// onPlayerStop.
		if(path.length() == 0){
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onPlayerStreamError();
			}
			stop();
			localMediaPlayer = null;
		}else {
			try {
				localMediaPlayer.setDataSource(path);
				localMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				    public void onCompletion(MediaPlayer mp) {
						PlayerEngineImpl.this.stop();
				    }
				});
				localMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (	mPlayerEngineListener != null) {
							mPlayerEngineListener.onPlayerBuffering(percent);
						}
					}
				});
				localMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
				    	boolean handle = false;
						// Unknown errors stop playback at once; returning true marks the error
						// handled so MediaPlayer does not also invoke the completion listener.
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							if (mPlayerEngineListener != null) {
								mPlayerEngineListener.onPlayerStreamError();
							}
							PlayerEngineImpl.this.stop();
							handle = true;
				    	} else if (what == -1) {
				    		long failTime = System.currentTimeMillis();
				    		// More than two -1 errors within one second of the first are fatal:
				    		// failures at 0, 400 and 800 ms count 1, 2, 3 and the third stops
				    		// playback, while one after 1000 ms restarts the count at 1.
				    		if (failTime - mLastFailTime > FAIL_TIME_FRAME) {
				    			mTimesFailed = 1;
				    			mLastFailTime = failTime;
				    		} else {
				    			++mTimesFailed;
				    			if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
									if (mPlayerEngineListener != null){
										mPlayerEngineListener.onPlayerStreamError();
									}
									PlayerEngineImpl.this.stop();
				    				handle = true;
				    			}
				    		}
				    	}

				     	return handle;
					}
				});
				// prepare is synchronous, so onPlayerPrepared gets a known duration; any exception
				// releases the half-built player and yields null.
				localMediaPlayer.prepare();
				if (mPlayerEngineListener != null) {
				    mPlayerEngineListener.onPlayerPrepared(localMediaPlayer.getDuration());
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					localMediaPlayer.release();
				} catch (Exception localException) {
				}
				localMediaPlayer = null;
			}
		}
		return localMediaPlayer;
	}


	@Override
	public boolean isPlaying() {
		return mCurrentMediaPlayer == null ? false : mCurrentMediaPlayer.isPlaying();
	}


	@Override
	public void setListener(PlayerEngineListener contextListener) {
		this.mPlayerEngineListener = contextListener;
	}

	@Override
	public void forward(int millis) {
		// Seeks relative to the current position and needs a live player, that is, after a
		// successful play and before stop.
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() + millis);
	}

	@Override
	public void rewind(int millis) {
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - millis);
	}

	@Override
	public void open(String path) {
			this.path = path;
	}
	
	public String getPlayPath(){
		return path;
	}

	/**
	 * Returns milliseconds, unlike onPlayerProgress, and 0 while paused, stopped, or with no
	 * player.
	 */
	public int getCurrentPlaying() {
		int playingPos = 0;
		try {
			if (mCurrentMediaPlayer.isPlaying()) {
				playingPos = mCurrentMediaPlayer.getCurrentPosition();
			}
		}catch (Throwable e){
		}
		return playingPos;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		try {
			duration = mCurrentMediaPlayer.getDuration();
		}catch (Exception e){
		}
		return duration;
	}

	@Override
	public void resume() {
		// Restarts a paused player without any listener callback.
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.start();
		}
	}
}
