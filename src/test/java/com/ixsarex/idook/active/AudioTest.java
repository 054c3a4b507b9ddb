package com.ixsarex.idook.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Hold-to-talk recording: the counter, the volume image, slide-up cancel, and playing the clip back. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends PublishBase {

	void touch(int action, float y) {
		app.view("audio_bottom_action").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	boolean shows(String idName, int drawable) {
		return ((ImageView) app.view(idName)).getDrawable().getConstantState()
				.equals(app.current().getDrawable(drawable).getConstantState());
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
		app.click("active_publish_audio_action");
		app.runUntil(() -> app.screen().endsWith("/AudioFragment_"));
		float bottom = BaseApplication.mScreenHeight - 5;
		touch(MotionEvent.ACTION_DOWN, bottom);
		app.run(1100);
		assertEquals(View.VISIBLE, app.view("audio_pop_layout").getVisibility());
		assertEquals("2'", text("audio_pop_time"));
		assertTrue(shows("audio_pop_volume", R.drawable.volume_06) || shows("audio_pop_volume", R.drawable.volume_07));
		touch(MotionEvent.ACTION_MOVE, bottom - BaseApplication.getResDimen(R.dimen.audio_bottom_height) - CommonUtil.dip2px(40));
		assertEquals("松开手指，取消发送", text("audio_pop_desc"));
		touch(MotionEvent.ACTION_UP, bottom - 300);
		app.run(300);
		assertEquals(View.GONE, app.view("audio_pop_layout").getVisibility());
		ActivePublishFragment publish = (ActivePublishFragment) ((com.ixsarex.idook.base.BaseActivity) app.current()).mFragmentStack.get(0);
		assertNull(publish.mAudioPath);

		touch(MotionEvent.ACTION_DOWN, bottom);
		touch(MotionEvent.ACTION_MOVE, bottom); // a finger held down keeps moving a little
		app.run(2100);
		touch(MotionEvent.ACTION_UP, bottom);
		app.run(300);
		assertEquals("语音 3秒", text("active_publish_audio_delete_title"));
		byte[] mp3 = Files.readAllBytes(new File(publish.mAudioPath).toPath());
		assertTrue(mp3.length > 0 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xFF) == 0xFB);

		app.click("active_publish_audio_delete_layaout");
		assertEquals(View.INVISIBLE, app.view("active_publish_audio_state_img").getVisibility());
		ImageView playing = (ImageView) app.view("active_publish_audio_state_gif");
		int alpha = playing.getImageAlpha();
		app.run(300);
		assertTrue("the icon pulses while playing", playing.getImageAlpha() != alpha);
		app.run(1300);
		assertEquals(View.VISIBLE, app.view("active_publish_audio_state_img").getVisibility());
		app.click("active_publish_audio_delete_icon");
		assertEquals(View.GONE, app.view("active_publish_audio_delete_layaout").getVisibility());
		assertEquals(View.VISIBLE, app.view("active_publish_audio_action").getVisibility());
		assertNull(publish.mAudioPath);
	}
}
