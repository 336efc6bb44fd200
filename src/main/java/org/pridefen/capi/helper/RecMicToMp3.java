package org.pridefen.capi.helper;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into the given file from start() to stop(). No MP3 encoder is at hand
 * on Android, so the sound is written as AMR (3GPP container) under the name given; MediaPlayer
 * plays it whatever the extension.
 */
public class RecMicToMp3 {

	private String mFilePath;
	private int mSampleRate;
	private MediaRecorder mRecorder;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void start() throws IOException {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setAudioSamplingRate(mSampleRate);
		mRecorder.setOutputFile(mFilePath);
		mRecorder.prepare();
		mRecorder.start();
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}
}
