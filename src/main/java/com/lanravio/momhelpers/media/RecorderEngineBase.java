package com.lanravio.momhelpers.media;

/**
 * 录音引擎的公共部分: 保存录音监听和录音时长
 */
public abstract class RecorderEngineBase implements RecorderEngine {

	protected RecorderEngineListener recordingTracker;

	private int during;

	@Override
	public void setRecorderListener(RecorderEngineListener recorderEngineListener) {
		this.recordingTracker = recorderEngineListener;
	}

	@Override
	public void setDuring(int during) {
		this.during = during;
	}

	@Override
	public int getDuring() {
		return during;
	}

}
