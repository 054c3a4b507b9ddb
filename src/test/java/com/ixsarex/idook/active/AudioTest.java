/*
 * Tests the volume meter view by counting the rectangles it draws, then records through the audio
 * screen with a shadowed microphone that returns a constant loud signal. Touches are sent straight
 * to the hold-to-talk bar. A press shows the popup with its counter and volume image, a move far
 * enough up switches it to the cancel prompt, and lifting there drops the clip. A second press,
 * held still, saves an MP3 that the publish screen lists, plays with a pulsing icon and deletes.
 */
package com.ixsarex.idook.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.custom.VolumView;
import com.ixsarex.idook.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Hold-to-talk: the counter, the volume image, sliding up to cancel, and playing the clip back. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends PublishBase {

	/**
	 * Two drawables loaded from the same resource share a constant state, so comparing states
	 * tells which resource the image view shows.
	 */
	boolean shows(String idName, int drawable) {
		return ((ImageView) app.view(idName)).getDrawable().getConstantState()
				.equals(app.current().getDrawable(drawable).getConstantState());
	}

	/** The bars the view draws. */
	static int bars(View v) {
		int[] n = { 0 };
		// A canvas subclass that only counts drawRect calls, so one bar drawn as one rectangle
		// counts once. Nothing is really painted.
		v.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				n[0]++;
			}
		});
		return n[0];
	}

	@Test
	public void theVolumeBarsGoOnClearAndComeBackWithTheNextLevel() {
		VolumView volume = new VolumView(app.current());
		volume.updateVolumRate(3);
		assertEquals(3, bars(volume));
		// After clear the view draws nothing, and the next level set brings bars back in that
		// number.
		volume.clear();
		assertEquals(0, bars(volume));
		volume.updateVolumRate(2);
		assertEquals(2, bars(volume));
	}

	@Test
	public void holdingRecordsSlidingUpCancelsAndTheClipPlaysBack() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (short) 6000); // a loud voice: level 6 or 7 of 7
				return size;
			}
		});
		openPublish();
		ActivePublishFragment publish = (ActivePublishFragment) app.topFragment();
		app.click("active_publish_audio_action");
		app.runUntil(() -> app.screen().endsWith("/AudioFragment_"));
		String bar = "audio_bottom_action";
		touch(bar, MotionEvent.ACTION_DOWN, 0);
		// Held 1100 ms the counter reads 2, and held 2100 ms the clip is 3 seconds, so both counts
		// run one above the whole seconds elapsed.
		app.run(1100);
		assertEquals(View.VISIBLE, app.view("audio_pop_layout").getVisibility());
		assertEquals("2'", text("audio_pop_time"));
		assertTrue(shows("audio_pop_volume", R.drawable.volume_06) || shows("audio_pop_volume", R.drawable.volume_07));
		// touch subtracts dy from the y near the screen bottom, so this puts the finger the bar's
		// height plus 40 dp above the press point, far enough to reach the cancel state.
		touch(bar, MotionEvent.ACTION_MOVE, app.view(bar).getHeight() + CommonUtil.dip2px(40));
		assertEquals("松开手指，取消发送", text("audio_pop_desc"));
		touch(bar, MotionEvent.ACTION_UP, app.view(bar).getHeight() + CommonUtil.dip2px(40));
		app.run(300);
		assertEquals(View.GONE, app.view("audio_pop_layout").getVisibility());
		// A cancelled recording stays on the audio screen and leaves the flyer without a clip.
		assertTrue(app.screen().endsWith("/AudioFragment_"));
		assertNull(publish.mAudioPath);

		touch(bar, MotionEvent.ACTION_DOWN, 0); // held still: the cancel before does not stay
		app.run(2100);
		touch(bar, MotionEvent.ACTION_UP, 0);
		app.run(300);
		assertEquals("语音 3秒", text("active_publish_audio_delete_title"));
		byte[] mp3 = Files.readAllBytes(new File(publish.mAudioPath).toPath());
		// 0xFF 0xFB is the MPEG audio frame sync for an MPEG-1 Layer III frame without CRC, the
		// usual start of an MP3 file.
		assertTrue(mp3.length > 0 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xFF) == 0xFB);

		app.click("active_publish_audio_delete_layaout");
		assertEquals(View.INVISIBLE, app.view("active_publish_audio_state_img").getVisibility());
		ImageView playing = (ImageView) app.view("active_publish_audio_state_gif");
		// The alpha is read before and after 300 ms of playback, so a change shows the playing
		// icon is animated.
		int alpha = playing.getImageAlpha();
		app.run(300);
		assertTrue("the icon pulses while playing", playing.getImageAlpha() != alpha);
		// After a further 1300 ms the short clip has finished and the idle image shows again.
		app.run(1300);
		assertEquals(View.VISIBLE, app.view("active_publish_audio_state_img").getVisibility());
		app.click("active_publish_audio_delete_icon");
		assertEquals(View.GONE, app.view("active_publish_audio_delete_layaout").getVisibility());
		assertEquals(View.VISIBLE, app.view("active_publish_audio_action").getVisibility());
		assertNull(publish.mAudioPath);
	}
}
