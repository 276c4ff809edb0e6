package com.lanravio.momhelpers.media;

/**
 * Common contract for the recorders. stop() ends a recording and finishes writing its file.
 */
public  interface RecorderEngine {
	
	/**
	 * start record an media file 
	 * @param filePath path of the media file
	 */
	public void startRecord(String filePath);

	/**
	 * pause record later call stop to write to file
	 */
	public void pause();
	
	/**
	 * AudioRecorder delivers these callbacks on the looper of the thread that created it.
	 */
	public void setRecorderListener(RecorderEngineListener recorderEngineListener);

	/**
	 * stop record and write to file
	 */
	public void stop();

	public void setDuring(int during);

	public int getDuring();


	interface RecorderEngineListener {

		public void onRecorderStart();

		public void onRecorderProgress(int recordLength);

		/**
		 * 这是作为录音文件已经写完了的 一个事件
		 */
		public void onRecorderStop();

		public void onRecorderPrepared();

		/**
		 * AudioRecorder sends this when its recording thread throws.
		 */
		void onRecorderStreamError();

	}
}
