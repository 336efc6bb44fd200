package org.pridefen.capi.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;

/**
 * Records the microphone into the given file as MP3 from start() to stop(): a worker thread reads
 * mono 16-bit PCM at the given rate with AudioRecord and encodes it with jump3r's LAME encoder (its
 * core classes, which need no javax.sound). stop() ends reading, flushes the encoder and closes the
 * file before it returns.
 */
public class RecMicToMp3 {

	private String mFilePath;
	private int mSampleRate;
	private volatile boolean mIsRecording;
	private Thread mThread;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void start() throws IOException {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 2 * mSampleRate);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("The microphone could not be opened.");
		}
		final FileOutputStream output;
		try {
			output = new FileOutputStream(mFilePath);
		} catch (IOException e) {
			audioRecord.release();
			throw e;
		}
		final Lame lame = newEncoder();
		final LameGlobalFlags flags = lame.lame_init();
		flags.num_channels = 1;
		flags.in_samplerate = mSampleRate;
		flags.mode = MPEGMode.MONO;
		flags.bWriteVbrTag = false;
		flags.write_id3tag_automatic = false;
		lame.lame_init_params(flags);

		final short[] pcm = new short[mSampleRate / 10];
		audioRecord.startRecording();
		mIsRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int[] samples = new int[pcm.length];
				byte[] mp3 = new byte[7200 + pcm.length * 5 / 4];
				try {
					while (mIsRecording) {
						int read = audioRecord.read(pcm, 0, pcm.length);
						if (read < 0)
							break;
						for (int i = 0; i < read; i++)
							samples[i] = pcm[i] << 16;
						output.write(mp3, 0, lame.lame_encode_buffer_int(flags, samples, samples, read, mp3, 0, mp3.length));
					}
					output.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					audioRecord.stop();
					audioRecord.release();
					lame.lame_close(flags);
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mThread.start();
	}

	public void stop() {
		mIsRecording = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}

	/** The encoder's parts joined as jump3r's own front end joins them, less the decoder. */
	private static Lame newEncoder() {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, null);
		bs.setModules(ga, null, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		return lame;
	}
}
