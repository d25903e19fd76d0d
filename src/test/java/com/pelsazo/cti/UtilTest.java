/*
 * Tests three tools directly, without AppCase. PhotoCompress must scale a landscape photo and turn
 * it upright. MediaPlay's recorder lifecycle is checked through reflection on its private "media"
 * field and the Robolectric recorder shadow. ConversionNum must turn phone numbers into
 * fixed-length hex strings.
 */
package com.pelsazo.cti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;

import com.pelsazo.cti.o.util.tool.ConversionNum;
import com.pelsazo.cti.o.util.tool.MediaPlay;
import com.pelsazo.cti.o.util.tool.PhotoCompress;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void photoIsShrunkToMaxSizeAndLandscapeIsTurnedUpright() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		// A blank 1600×800 landscape PNG.
		ImageIO.write(new BufferedImage(1600, 800, BufferedImage.TYPE_INT_RGB), "png", photo);
		PhotoCompress compress = new PhotoCompress(null, Robolectric.buildActivity(Activity.class).get());

		// Bounded by 800×800, the result must be portrait with a height of at most 800.
		Bitmap upright = compress.viewBitmap(800, 800, photo.getPath());
		assertTrue(upright.getHeight() > upright.getWidth());
		assertTrue(upright.getHeight() <= 1600 / 2);

		// getPicture rewrites the file in place. Scaling 1600×800 to height 100 keeps the 2:1
		// ratio, giving 200×100.
		compress.getPicture(0, 100, 80, photo.getPath());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		assertEquals(200, bounds.outWidth);
		assertEquals(100, bounds.outHeight);
	}

	@Test
	public void mediaPlayRecordsToTheFileUntilStopped() throws Exception {
		MediaPlay play = new MediaPlay();
		play.startMediaRecorder("/sdcard/rec.amr");
		// Reflection depends on the field name "media" staying the same.
		Field field = MediaPlay.class.getDeclaredField("media");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(play));
		assertEquals("/sdcard/rec.amr", recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		play.stopMediaRecorder();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		// Stopping releases the recorder and clears the field to null.
		assertNull(field.get(play));

		play.startMediaRecorder("/sdcard/rec1.amr");
		ShadowMediaRecorder first = shadowOf((MediaRecorder) field.get(play));
		// Starting again without a stop must release the recorder that was running.
		play.startMediaRecorder("/sdcard/rec2.amr");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
	}

	@Test
	public void hexTelNumOfMobileAndLandline() {
		// Mobile numbers with +86 and landline numbers both map to 8 hex characters, and so does a
		// short local number.
		assertEquals("2dcc24ae", ConversionNum.getHexTelNum("+8613800138000"));
		assertEquals("0957f916", ConversionNum.getHexTelNum("02161234567"));
		assertEquals(8, ConversionNum.getHexTelNum("61234567").length());
	}
}
