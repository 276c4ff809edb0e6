/*
 * Shared part of recorder engines: it stores the duration value and wraps the caller's listener in
 * RecordingTracker, which subclasses reach through recordingTracker. The tracker forwards every
 * event and also counts whole seconds on the main thread, from start until stop or stream error,
 * reporting each tick as progress. trackedSeconds is written by the tracker and read through
 * getTrackedSeconds.
 */
package com.lanravio.momhelpers.media;

import android.os.Handler;
import android.os.Looper;

/**
 * 录音引擎的公共部分: 保存录音监听和录音时长；录音中每秒统计一次录音的秒数并报告进度
 */
public abstract class RecorderEngineBase implements RecorderEngine {

	/**
	 * Events sent here reach the caller's listener and also drive the second counter; the field is
	 * null when setRecorderListener was given null.
	 */
	protected RecorderEngineListener recordingTracker;

	/**
	 * Only stored and returned here; the second counter does not use it.
	 */
	private int during;

	private int trackedSeconds;

	@Override
	public void setRecorderListener(RecorderEngineListener recorderEngineListener) {
		this.recordingTracker = recorderEngineListener == null ? null : new RecordingTracker(recorderEngineListener);
	}

	@Override
	public void setDuring(int during) {
		this.during = during;
	}

	@Override
	public int getDuring() {
		return during;
	}

	/**
	 * 已录音的秒数（从开始录音起每满一秒加一，停止后不再变化）
	 */
	public int getTrackedSeconds() {
		return trackedSeconds;
	}

	/**
	 * 把录音事件转给使用者的监听；开始后每秒把秒数加一并报告进度，停止或出错时停止计时
	 */
	private class RecordingTracker implements RecorderEngineListener, Runnable {

		private final RecorderEngineListener listener;

		/**
		 * Bound to the main looper, so ticks and their progress callbacks run on the main thread
		 * whichever thread reported the start.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		RecordingTracker(RecorderEngineListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// Runs once a second after start: the first tick reports 1, the next 2, and so on. It
			// re-posts itself, so the chain continues until removeCallbacks runs.
			trackedSeconds++;
			listener.onRecorderProgress(trackedSeconds);
			handler.postDelayed(this, 1000);
		}

		@Override
		public void onRecorderStart() {
			trackedSeconds = 0;
			// Removing any pending tick before posting keeps a repeated start from running two
			// chains that would each add to trackedSeconds.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
			listener.onRecorderStart();
		}

		@Override
		public void onRecorderProgress(int recordLength) {
			// Progress from the engine itself is passed through unchanged, so the listener can
			// receive both these values and the tracker's per-second counts.
			listener.onRecorderProgress(recordLength);
		}

		@Override
		public void onRecorderStop() {
			handler.removeCallbacks(this);
			listener.onRecorderStop();
		}

		@Override
		public void onRecorderPrepared() {
			listener.onRecorderPrepared();
		}

		@Override
		public void onRecorderStreamError() {
			handler.removeCallbacks(this);
			listener.onRecorderStreamError();
		}
	}

}
