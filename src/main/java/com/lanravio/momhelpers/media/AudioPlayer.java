package com.lanravio.momhelpers.media;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AudioPlayer implements PlayerEngine {

    private AudioTrack audioTrack;

    private String path = null;

    private PlayThread playThread;

    private AudioConfig config;

    private int playBufSize;

    private int duration;

    private int bytesPerMilliseconds;

    private int currentPlayingBytes;

    private PlayerEngineListener playerEngineListener;

    public AudioPlayer(AudioConfig config) {
        this.config = config;
    }

    public AudioPlayer() {
        this(AudioConfig.DefaultQuality);
    }

    @SuppressLint("NewApi")
    public void initPlayer(AudioConfig audioConfig) {
        // 得到最小缓冲区的大小
        this.playBufSize = AudioTrack.getMinBufferSize(audioConfig.getSampleRate(),
                audioConfig.getChannelConfiguration(), audioConfig.getAudioFormat());

        // 把AudioTrack的缓冲区数据设置为最小缓冲区的大小
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioConfig.getSampleRate(),
                audioConfig.getChannelConfiguration(), audioConfig.getAudioFormat(), this.playBufSize,
                AudioTrack.MODE_STREAM);
        audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());

    }

    @Override
    public void play() {
        File file = new File(path);
        if (file.exists()) {
            long fileLength = file.length();
            bytesPerMilliseconds = (int) (config.getSampleRate() * config.getChannels() * config.getSamples() / 8000);
            // 44 字节的 WAV 文件头不计入时长
            duration = (int) ((fileLength + bytesPerMilliseconds - 1 - 44) / bytesPerMilliseconds);
        }
        if (playerEngineListener != null) {
            playerEngineListener.onPlayerPrepared(duration);
        }

        if (playThread != null && playThread.isAlive()) {
            playThread.interrupt();
        }

        playThread = new PlayThread();
        playThread.start();

        if (playerEngineListener != null) {
            playerEngineListener.onPlayerStart();
        }
    }

    @Override
    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public void stop() {
        if (playThread != null) {
            playThread.interrupt();
        } else {
            // 可能已经播放完毕,从缓冲区读取完毕就停止了
            if (audioTrack != null && audioTrack.getState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }
        }

        if (playerEngineListener != null) {
            playerEngineListener.onPlayerStop();
        }
    }

    @Override
    public void pause() {
        audioTrack.pause();

        if (playerEngineListener != null) {
            playerEngineListener.onPlayerPause();
        }
    }

    @Override
    public void resume() {
        audioTrack.play();
    }

    @Override
    public void setListener(PlayerEngineListener playerEngineListener) {
        this.playerEngineListener = playerEngineListener;
    }

    @Override
    public void forward(int time) {
        throw new UnsupportedOperationException(
                "forward not surrported,the programmer is so stupid !");
    }

    @Override
    public void rewind(int time) {
        throw new UnsupportedOperationException(
                "rewind not surrported,the programmer is so stupid !");
    }

    @Override
    public int getCurrentPlaying() {
        int currentTime = 0;
        if (isPlaying()) {
            currentTime = (currentPlayingBytes + bytesPerMilliseconds - 1) / bytesPerMilliseconds;
        }

        return currentTime;
    }

    @Override
    public int getDuration() {

        return duration;
    }

    @Override
    public void open(String path) {
        if (path == null) {
            throw new NullPointerException(" path can not be null");
        }
        this.path = path;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (playerEngineListener != null) {
                    playerEngineListener.onPlayerStop();
                }
            } else if (msg.what == -1) {
                if (playerEngineListener != null) {
                    playerEngineListener.onPlayerStreamError();
                }
            }
        }

    };

    private class PlayThread extends Thread {
        @Override
        public void run() {
            super.run();

            InputStream audioInStream = null;
            try {

                if (audioTrack == null) {
                    initPlayer(config);
                }
                if (audioTrack.getState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop();
                }
                audioInStream = new FileInputStream(path);

                audioTrack.play();
                currentPlayingBytes = 0;

                byte[] audiodata = new byte[playBufSize];
                // 跳过 44 字节的 WAV 文件头
                audioInStream.read(audiodata, 0, 44);

                while (!this.isInterrupted()) {
                    int len = audioInStream.read(audiodata);

                    // 读完就停止
                    if (-1 == len) {
                        break;
                    }
                    currentPlayingBytes += len;
                    audioTrack.write(audiodata, 0, len);

                }

                if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
                        && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    audioTrack.flush();
                    audioTrack.stop();
                }

                handler.obtainMessage(0).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();

                try {
                    audioTrack.stop();
                } catch (Exception e1) {
                }

                handler.obtainMessage(-1).sendToTarget();

            } finally {

                try {
                    if (audioInStream != null) {
                        audioInStream.close();
                    }
                } catch (Exception e) {

                }

            }

        }
    }

    public void release() {
        // 先停止播放
        if (isPlaying()) {
            stop();
        }
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = null;
    }

}
