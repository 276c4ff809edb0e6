package com.lanravio.momhelpers.media;

public interface PlayerEngineListener {


	
	/**
	 * Duration in milliseconds as reported by MediaPlayer.
	 */
	public void onPlayerPrepared(int duration);

	/**
	 * PlayerEngineImpl ignores the returned value.
	 */
	public boolean onPlayerStart();

	/**
	 * called when the stream cannot be played
	 */
	public void onPlayerStreamError();
	
	/**
	 * player current playing pos
	 * @param seconds
	 */
	public void onPlayerProgress(int seconds);
	
	public void onPlayerBuffering(int percent);

	public void onPlayerStop();

	void onPlayerPause();

}
