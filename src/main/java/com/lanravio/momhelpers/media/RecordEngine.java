/*
 * Records microphone audio to an AMR-NB file with MediaRecorder. startRecord prepares and starts
 * the recorder, reports onRecorderPrepared and onRecorderStart to the inherited recordingTracker
 * and vibrates briefly; stopRecord stops and releases it, reports onRecorderStop and hands the
 * path and elapsed milliseconds to the OnRecordEndListener.
 */
package com.lanravio.momhelpers.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;

import java.io.File;

public class RecordEngine extends RecorderEngineBase {

	private long recordStartTime = 0 ; 
	private MediaRecorder mr ;
	private String filePath ;
	private boolean isRecordError ;
	private OnRecordEndListener listener ;
	private Context context ; 
	private boolean recording = false ;
	/**
	 * Created without a Looper, so it posts to the thread that constructs the engine.
	 */
	private Handler handle = new Handler() ;
	
	
	public RecordEngine(Context context){
		this.context = context ;
	}

	public interface OnRecordEndListener{
		public void onRecordEnd(String path ,long duringTime) ; 
	}
	
	public void setOnRecordEndListener(OnRecordEndListener l ){
		this.listener = l ;
	}

	/**
	 * stops recording and notifies the end listener on the main thread
	 */
	public void stopRecord(){
		try {
			// Runs only after a successful start; setting mr to null makes a second call a no-op,
			// and a failed start leaves isRecordError set so this block is skipped.
			if (!isRecordError && mr != null){
				mr.setOnErrorListener(null);
				try{
					mr.stop() ;
				}catch(Exception e){
					e.printStackTrace();
				}
				mr.release() ;
				mr = null ;
				recording = false ;
				recordingTracker.onRecorderStop();
				if(null !=listener){
					// Off the main thread the end callback is posted through handle; on the main
					// thread it runs directly.
					if (Looper.myLooper() != Looper.getMainLooper()) {
						handle.post(new Runnable() {
							@Override
							public void run() {
								listener.onRecordEnd(filePath,System.currentTimeMillis() - recordStartTime);
							}
						});
					}else {
						listener.onRecordEnd(filePath,System.currentTimeMillis() - recordStartTime);
					}
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @return the record during time from start 
	 */
	public int getRecordingTime(){
		// Elapsed milliseconds since a successful start, or 0 when not recording.
		return isRecording() ? (int)(System.currentTimeMillis() - recordStartTime) : 0;
	}
	
	public boolean isRecordError(){
			return isRecordError ;
		}

	public int getMaxAmplitude() {
		int maxAmplitude = 0 ;
		if (mr != null){
			maxAmplitude = mr.getMaxAmplitude();
		}
		return maxAmplitude ;
	}
	
	public int getAudioSourceMax(){
		return MediaRecorder.getAudioSourceMax();
	}

	public boolean isRecording() {
		return recording ;
	}

	@Override
	public void startRecord(String filepath) {
		filePath = filepath ;
		String state = Environment.getExternalStorageState();
		// Unmounted external storage only shows a toast; recording still proceeds.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.plz_sd, Toast.LENGTH_SHORT).show();
		}
		File audioCacheDir = MomApplication.getInstance().getUploadCacheDir();
		if (!audioCacheDir.exists()){
			audioCacheDir.mkdirs();
		}
		mr = new MediaRecorder() ;
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mr.setOutputFile(filepath);
		try {
			mr.prepare();
			recordingTracker.onRecorderPrepared();
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
			mr.start();
			recordingTracker.onRecorderStart();
			// The start time is taken after start, so elapsed times exclude prepare and the 50 ms
			// vibration.
			recordStartTime = System.currentTimeMillis() ;
			recording = true ;
			isRecordError = false ;
		} catch (Exception e) {
			e.printStackTrace();
			// The recorder is stopped and released, each step guarded, but mr keeps its reference;
			// isRecordError keeps stopRecord from touching it again.
			isRecordError = true ;
			recording = false ;
			Logger.e("start Record error,path:"+filePath);
			try{
				mr.stop() ;
			}catch (Throwable t){
				t.printStackTrace();
			}
			try{
				mr.release() ;
			}catch (Throwable t){
				t.printStackTrace();
			}
			Toast.makeText(context, R.string.record_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void stop() {
		stopRecord();
	}
}
