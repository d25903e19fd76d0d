package com.pelsazo.cti.o.util.tool;

import android.media.MediaRecorder;

import java.io.IOException;

public class MediaPlay {
	private MediaRecorder media;

	/**
	 * MediaRecorder needs this order: source, format, encoder, file, then prepare and start. Each
	 * new call releases any earlier recorder; a recorder that fails to prepare is released too.
	 */
	public void startMediaRecorder(String filePath) throws IOException {
		if (media != null) {
			media.release();
		}
		media = new MediaRecorder();
		media.setAudioSource(MediaRecorder.AudioSource.MIC);
		media.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		media.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		media.setOutputFile(filePath);
		try {
			media.prepare();
		} catch (IOException e) {
			media.release();
			media = null;
			throw e;
		}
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
