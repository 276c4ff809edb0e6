/*
 * Records raw PCM from the microphone through AudioRecord into a file on a background
 * RecordThread, optionally framed by a 44-byte WAV header. startRecord builds or rebuilds the
 * recorder and starts a thread that reads and appends until stop interrupts it, then patches the
 * header sizes once the byte count is known. Start, stop and error outcomes reach the inherited
 * recordingTracker through handler.
 */
package com.lanravio.momhelpers.media;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder extends RecorderEngineBase {

	private RecordThread recordThread;
	private AudioRecord audioRecord;
	private int minBuffSize = -1;
	private boolean writeHeader = true;
	private long recordStartTime;
	private int totalReadLength;
	private AudioConfig audioConfig;
	
	// what: 1 = started, 0 = stopped, -1 = error
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				if (recordingTracker != null) {
					recordingTracker.onRecorderStart();
				}
				break;
			case 0:
				if (recordingTracker != null) {
					recordingTracker.onRecorderStop();
				}
				break;
			case -1:
				if (recordingTracker != null) {
					recordingTracker.onRecorderStreamError();
				}
				break;
			}
			
		};
	};
	
	public AudioRecorder(AudioConfig audioConfig) {
		super();
		this.audioConfig = audioConfig;
		init();
	}
	
	public AudioRecorder() {
		this(AudioConfig.PopularQuality);
	}
	
	public AudioConfig getAudioConfig() {
		return audioConfig;
	}
	
	public void setWriteHeader(boolean writeHeader) {
		this.writeHeader = writeHeader;
	}
	
	/**
	 * The minimum buffer size is used both for the AudioRecord buffer and for every read chunk in
	 * RecordThread.
	 */
	public void init() {
		minBuffSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(),  
				audioConfig.getChannelConfiguration(), audioConfig.getAudioFormat());
		// getMinBufferSize reports failure as a negative code, so any negative result falls back
		// to 1024 bytes.
		if(minBuffSize < 0){
			minBuffSize = 1024;//避免异常情况，默认sample大小,一般不会出现
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(),
				audioConfig.getChannelConfiguration(), audioConfig.getAudioFormat(), minBuffSize );	
	}
	
	@Override
	public void startRecord(String path) {
		if(audioRecord == null){
			init();
		}else {
			// stop only interrupts the old thread and returns at once; the 300 ms pause gives it
			// time to do its last read, stop the recorder and patch its header before a new thread
			// uses audioRecord.
			if(recordThread != null){
				stop();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(!isIdle()){
				release();
				init();
			}
		}
		recordThread = new RecordThread(path);
		recordThread.start();
		// The start message goes out as soon as the thread is launched, before it has opened the
		// file or begun recording.
		handler.obtainMessage(1).sendToTarget();
		recordStartTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since the last startRecord call; the value keeps growing after stop.
	 */
	public long getTimeInterval() {
		return System.currentTimeMillis() - recordStartTime;
	}
	
	public class RecordThread extends Thread {

	    private String path;

	    public RecordThread(String path) {
	        this.path = path;
	    }

		@Override
		public void run() {
			RandomAccessFile writer = null;
			boolean complate = true;
			try {
				writer = new RandomAccessFile(path, "rw");
				if (writeHeader){
					writeHeader(writer);
				}
				totalReadLength = 0;
				final byte[] audioData =new byte[minBuffSize];
				audioRecord.startRecording();
				// stop interrupts this thread, which ends the loop; the extra write after it
				// drains what was buffered at that moment.
				while (!isInterrupted()) {
					write(writer, audioData);
				}
				//the last write
				write(writer, audioData);
				audioRecord.stop();
				if (writeHeader){
					complateHeader(writer);
				}
			} catch (Exception e) {
				complate = false;
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
				try {
					audioRecord.stop();
				} catch (Exception e) {
				}
				// Sends 0 when every step completed, or -1 if any step threw, including opening
				// the path.
				handler.obtainMessage(complate ? 0 : -1).sendToTarget();
			}
		}
		
		
		private void write(RandomAccessFile writer, byte[] audioData) throws IOException {
			// Only positive read counts are appended; zero or a negative error code adds nothing
			// to the file or to totalReadLength.
			int readLength = audioRecord.read(audioData, 0, minBuffSize);
			if (readLength > 0) {
				totalReadLength += readLength;
				writer.write(audioData, 0, readLength);
			}
		}
	    
	    /**
	     * The RIFF chunk size is data bytes plus 36 (the 44-byte header minus its first 8), so
	     * 32000 data bytes give 32036. reverseBytes turns RandomAccessFile's big-endian ints into
	     * the little-endian order WAV uses.
	     */
	    private void complateHeader(RandomAccessFile writer) throws IOException{
			writer.seek(4);//ChunkSize
			writer.writeInt(Integer.reverseBytes(totalReadLength + 36));
			writer.seek(40);//Subchunk2Size
			writer.writeInt(Integer.reverseBytes(totalReadLength));
	    }

	    private void writeHeader(RandomAccessFile writer) throws FileNotFoundException, IOException {
			// Truncating first puts the header at offset 0, so the size fields land at offsets 4
			// and 40. getSamples() is written as bits per sample: 8000 Hz, 16 bits and one channel
			// give a ByteRate of 8000*16*1/8 = 16000.
			writer.setLength(0);
			//ChunkID 0-4
			writer.writeBytes("RIFF");
			//ChunkSize 4-8
			writer.writeInt(0);//will lated set this value
			//Format 8-12
			writer.writeBytes("WAVE");
			//Subchunk1ID
			writer.writeBytes("fmt ");
			//Subchunk1Size
			writer.writeInt(Integer.reverseBytes(16));
			//AudioFormat  20-22
			writer.writeShort(Short.reverseBytes((short) 1));
			//NumChannels
			writer.writeShort(Short.reverseBytes(audioConfig.getChannels()));
			//SampleRate
			writer.writeInt(Integer.reverseBytes(audioConfig.getSampleRate()));
			//ByteRate
			writer.writeInt(Integer.reverseBytes(
								audioConfig.getSampleRate() * audioConfig.getSamples() * audioConfig.getChannels() / 8));
			//BlockAlign
			writer.writeShort(Short.reverseBytes((short) (audioConfig.getChannels() * audioConfig.getSamples() / 8)));
			//BitsPerSample
			writer.writeShort(Short.reverseBytes(audioConfig.getSamples()));
			//Subchunk2ID
			writer.writeBytes("data");
			//Subchunk2Size by now we don't know data size so we just put it zero
			writer.writeInt(0);//40-44
		}
	    
		public void stopRecord() {
			interrupt();
		}    

	};
	
	@Override
	public void pause() {
		throw new UnsupportedOperationException("sorry pause operation cannot supported ");
	}


	@Override
	public void stop() {
		// Only signals the thread; the file is finished asynchronously and the outcome arrives
		// through handler as code 0 or -1.
		if(recordThread !=null){
			if(recordThread.isAlive()){
				recordThread.stopRecord();
			}
		}
	}


	/**
	 * Clearing audioRecord makes the next startRecord call init() instead of reusing the released
	 * recorder.
	 */
	public void release(){
			audioRecord.release();
			audioRecord = null;
	}

	public boolean isRecording() {
		return audioRecord != null && (audioRecord.getRecordingState() == audioRecord.RECORDSTATE_RECORDING);
	}

	public boolean isIdle() {
		return audioRecord == null || audioRecord.getState() == audioRecord.STATE_INITIALIZED
				|| audioRecord.getRecordingState() == audioRecord.RECORDSTATE_STOPPED;
	}
}
