/*
 * Enumerates recording presets for Android audio capture. Each preset pairs a sample rate with
 * mono input and 16-bit PCM encoding, so the presets differ only in sample rate, from 8000 to
 * 96000 Hz. The public fields and getters expose the raw AudioFormat constants, and getChannels
 * and getSamples turn those constants into a channel count and bits per sample.
 */
package com.lanravio.momhelpers.media;

import android.media.AudioFormat;

public enum AudioConfig {
    PhoneQuality(8000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT),
    DefaultQuality(16000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT),
    RadioQuality(22050,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT),
    PopularQuality(44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT),
    ProfessionalQuality(48000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT),
    PerfectQuality(96000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);

    public final int sampleRate;
    public final int channelConfiguration;
    public final int audioFormat;

    private AudioConfig(int sampleRate, int channelConfiguration, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfiguration = channelConfiguration;
        this.audioFormat = audioFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelConfiguration() {
        return channelConfiguration;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * Any configuration other than CHANNEL_IN_MONO counts as 2 channels; every preset here yields
     * 1.
     */
    public short getChannels() {
        short channels = (channelConfiguration == AudioFormat.CHANNEL_IN_MONO) ? (short) 1
                : (short) 2;
        return channels;
    }

    /**
     * Bits per sample: 16 for 16-bit PCM, otherwise 8. For PhoneQuality, 8000 samples/s × 1
     * channel × 16 bits gives 128000 bits, or 16000 bytes, per second.
     */
    public short getSamples() {
        short samples = (audioFormat == AudioFormat.ENCODING_PCM_16BIT) ? (short) 16
                : (short) 8;
        return samples;
    }

}
