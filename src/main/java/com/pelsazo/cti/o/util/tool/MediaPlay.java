package com.pelsazo.cti.o.util.tool;

import android.media.MediaRecorder;

import java.io.IOException;

public class MediaPlay {
	private MediaRecorder media;

	/**
	 * MediaRecorder needs this order: source, format, encoder, file, then prepare and start. Each
	 * new call replaces any earlier recorder.
	 */
	public void startMediaRecorder(String filePath) throws IOException {
		media = new MediaRecorder();
		media.setAudioSource(MediaRecorder.AudioSource.MIC);
		media.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		media.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		media.setOutputFile(filePath);
		media.prepare();
		media.start();
	}

	/**
	 * This must follow a successful start. The field is null afterwards, so a second call throws.
	 */
	public void stopMediaRecorder() {
		media.stop();
		media.release();
		media = null;
	}
}
