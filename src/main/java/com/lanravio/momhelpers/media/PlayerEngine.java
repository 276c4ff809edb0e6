package com.lanravio.momhelpers.media;

public interface PlayerEngine {

	public void play();
	
	public void stop();
	
	public void pause();
	
	public void resume();
	
	public boolean isPlaying();


	public void open(String path);
	
	public void setListener(PlayerEngineListener listener);
	
	/**
	 * user want to play some time before 
	 * @param millis offset in milliseconds
	 */
	public void rewind(int millis);
	
	/**
	 * user want to play some time after 
	 * @param millis offset in milliseconds
	 */
	public void forward(int millis);

	/**
	 * Position in milliseconds; the implementation returns 0 while nothing is playing.
	 */
	public int getCurrentPlaying();


	/**
	 * Length in milliseconds.
	 */
	int getDuration();
	

	
}
