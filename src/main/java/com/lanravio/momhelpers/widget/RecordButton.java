/*
 * Records audio from a press-style button. startRecord creates an empty timestamped .amr file in
 * the upload cache directory, builds a fresh RecordEngine and routes its callbacks to two optional
 * listeners, one for elapsed progress and one for the finished file. stopRecord ends the current
 * engine, and cancleRecord does the same after raising a flag that suppresses the finished-file
 * callback. displayState only toggles the pressed look, using NORMAL and RECORD.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.media.RecordEngine;
import com.lanravio.momhelpers.media.RecorderEngine;

import java.io.File;
import java.io.IOException;

public class RecordButton extends VoiceButton{
	
	
	/** 一般状态 */
	public static final int NORMAL = 0x01;
	/** 按下录音开始状态 */
	public static final int RECORD = 0x02;
	
	public static final int MSG_GETVOLUME = 0x01;
	private RecordEngine recordEngine;
	private Context context;
	
	private RecordEngine.OnRecordEndListener listener;
	private OnRecordProgress onRecordProgress;
	/**
	 * Set by cancleRecord and cleared by each startRecord; onRecorderStop reads it to decide
	 * whether the end listener hears about the file.
	 */
	private boolean cancle;
	
	/**
	 * 录音进度回调,参数为已录音的毫秒数
	 *
	 */
	public interface OnRecordProgress{
		public void onRecordProgress(long seconds);
	}
	
	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordButton(Context context) {
		super(context);
		init(context);
	}
	
	
	private void init(Context context){
		this.context = context;
	}
	
	/**
	 * 开始录音
	 */
	public void startRecord() {
		// Reset first so that a cancel from the previous take cannot suppress this take's end
		// callback.
		cancle = false;
		// Without mounted external storage no file or engine is created, so recordEngine keeps
		// whatever engine it held before.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.plz_sd, Toast.LENGTH_SHORT).show();
			return;
		}
		// 创建文件夹
		File filePath = MomApplication.getInstance().getUploadCacheDir();
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// 创建文件
		final File file = new File(filePath, System.currentTimeMillis() + ".amr");
		String tempSoundFile = file.getAbsolutePath();
		try {
			if (file.exists())
				file.delete();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//开启录音
		recordEngine = new RecordEngine(getContext());
		recordEngine.setRecorderListener(new RecorderEngine.RecorderEngineListener() {
			
			@Override
			public void onRecorderStreamError() {
				ToastMaster.popToast(getContext(), "录音失败.");
			}
			
			@Override
			public void onRecorderStop() {
				if(listener != null && !cancle){
					// The length is the tracked count scaled by 1000, e.g. a count of 4 is
					// reported as 4000.
					listener.onRecordEnd(file.getAbsolutePath(), recordEngine.getTrackedSeconds() * 1000);
				}
			}
			
			@Override
			public void onRecorderStart() {
				
			}
			
			@Override
			public void onRecorderProgress(int amplitude) {
				if(onRecordProgress != null){
					long duration = recordEngine.getTrackedSeconds() * 1000 ;
					onRecordProgress.onRecordProgress(duration);
				}
			}
			
			@Override
			public void onRecorderPrepared() {
				
			}
		});
		recordEngine.startRecord(tempSoundFile);
		
	}
	
	public void setOnRecordEndListener(RecordEngine.OnRecordEndListener listener){
		this.listener = listener;
	}


	/**
	 * 停止录音
	 */
	public void stopRecord(){
		try {
			// Any throwable is printed and swallowed, including one from calling this before any
			// engine was built.
			recordEngine.stop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示按钮状态
	 * @param state 状态描述 {@link #NORMAL}{@link #RECORD}
	 */
	public void displayState(int state){
		switch (state) {
		case NORMAL:
			setPressed(false);
			break;
		case RECORD:
			setPressed(true);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 录音取消
	 */
	public void cancleRecord(){
		// The flag must be set before stopping, because the engine's stop callback reads it to
		// skip the end listener.
		cancle = true;
		stopRecord();
	}
	
	public boolean isCancle(){
		return cancle;
	}

	public void setOnRecordProgress(OnRecordProgress onRecordProgress) {
		this.onRecordProgress = onRecordProgress;
	}
	

}
