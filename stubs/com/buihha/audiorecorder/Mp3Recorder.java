/* Stand-in for the buihha Mp3Recorder library (not served by any registry). It records from the
 * microphone with android.media.AudioRecord on a background thread and posts the volume (RMS of each
 * 100 ms of 16-bit samples, as an Integer in Message.obj) to the handler it is given. No MP3 encoder
 * is available, so the file it writes, CommonUtil.buildAudioDir() + "/idook_recorder.mp3", holds
 * silent MPEG-1 Layer III frames (mono, 48 kHz, 32 kbit/s, 24 ms each) covering the recorded time:
 * a valid MP3 of the right length whose sound is silence. */
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixsarex.idook.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	static final int MSG_VOLUME = 0;
	static final int SAMPLE_RATE = 8000;
	static final int TICK_MS = 100;
	static final int FRAME_MS = 24; // 1152 samples at 48 kHz
	// Header FF FB 14 C0: MPEG-1, Layer III, no CRC, 32 kbit/s, 48 kHz, no padding, mono.
	// 144 * 32000 / 48000 = 96 bytes; an all-zero side info and main data decode to silence.
	static final byte[] SILENT_FRAME = new byte[96];
	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x14;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	Handler mHandler;
	AudioRecord mAudioRecord;
	FileOutputStream mOut;
	Thread mThread;
	volatile boolean mRecording;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void startRecording() throws IOException {
		if (mRecording) {
			return;
		}
		mOut = new FileOutputStream(new File(CommonUtil.buildAudioDir(), "idook_recorder.mp3"));
		int tickBytes = SAMPLE_RATE * TICK_MS / 1000 * 2;
		int minBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBytes, tickBytes));
		mAudioRecord.startRecording();
		mRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "Mp3Recorder");
		mThread.start();
	}

	void record() {
		short[] buffer = new short[SAMPLE_RATE * TICK_MS / 1000];
		long start = System.currentTimeMillis();
		long frames = 0;
		try {
			while (mRecording) {
				int read = mAudioRecord.read(buffer, 0, buffer.length);
				double sum = 0;
				for (int i = 0; i < read; i++) {
					sum += buffer[i] * buffer[i];
				}
				int volume = read > 0 ? (int) Math.sqrt(sum / read) : 0;
				Message.obtain(mHandler, MSG_VOLUME, volume).sendToTarget();
				frames = writeFrames(frames, System.currentTimeMillis() - start);
				// AudioRecord.read blocks for the tick on a device; where it returns at once, wait here.
				long next = (System.currentTimeMillis() - start) / TICK_MS * TICK_MS + TICK_MS;
				Thread.sleep(Math.max(0, start + next - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			Log.e("Mp3Recorder", "write failed", e);
		}
		try {
			writeFrames(frames, System.currentTimeMillis() - start);
		} catch (IOException e) {
			Log.e("Mp3Recorder", "write failed", e);
		}
	}

	/** Writes silent frames until they cover elapsed ms; returns the frame count. */
	long writeFrames(long frames, long elapsed) throws IOException {
		for (; frames * FRAME_MS < elapsed; frames++) {
			mOut.write(SILENT_FRAME);
		}
		return frames;
	}

	public void stopRecording() throws IOException {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		mThread.interrupt();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mAudioRecord.stop();
		mAudioRecord.release();
		mOut.close();
	}
}
