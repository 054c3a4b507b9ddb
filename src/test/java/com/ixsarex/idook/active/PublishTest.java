/*
 * Drives whole publishing flows against the test server and checks the result through its
 * activeList call. A new flyer is built from text, album pictures, a location, a recorded voice
 * and share settings, and then opened and listed. Publishing is refused without a cover, and a
 * failed upload, made by deleting a picture file, leaves nothing behind. Editing keeps the flyer's
 * id and the ids of files already on the server, and files uploaded before a failure are not
 * uploaded twice. A parser test checks how the edit widgets fill a flyer.
 */
package com.ixsarex.idook.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.response.ActiveParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Publishing a flyer, what stops it, leaving, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends PublishBase {

	/**
	 * Asks the server for the demo user's first twenty flyers and returns the data object with
	 * count and list.
	 */
	JSONObject flyers() throws Exception {
		return app.call("activeList", "{\"uId\":\"u-demo\",\"start\":0,\"limit\":20}").getJSONObject("data");
	}

	/**
	 * Holds the record bar for the given time and returns to the calling screen with the clip
	 * attached.
	 */
	void recordVoice(long ms) {
		app.click("active_publish_audio_action");
		app.runUntil(() -> app.screen().endsWith("/AudioFragment_"));
		touch("audio_bottom_action", MotionEvent.ACTION_DOWN, 0);
		app.run(ms);
		touch("audio_bottom_action", MotionEvent.ACTION_UP, 0);
		app.run(300);
	}

	/** Publishes, then checks the detail opens and, back on the list, the first flyer's title. */
	void publishAndSeeInList(String title) {
		// Publishing opens the new flyer's detail on the index activity. The list it returns to
		// shows the newest flyer first.
		app.click("active_publish_title_action");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveDetailFragment_"));
		app.run(1000);
		app.click("active_detail_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));
		assertEquals(title, ((ActiveListFragment) app.topFragment()).mActives.get(0).title);
	}

	@Test
	public void aFlyerWithPicturesACoverAVoiceAndAPlaceIsPublished() throws Exception {
		openPublish();
		app.type("active_publish_content", "周末一起去爬山，山顶野餐。");
		pickFromAlbum(0, 2);
		assertEquals(2, ((ActivePublishFragment) app.topFragment()).mFilePathList.size());
		app.click("active_publish_location");
		assertEquals("广东省深圳市福田区深南大道", text("active_publish_location"));
		// Held 2100 ms, the clip is listed as three seconds.
		recordVoice(2100);
		assertEquals("语音 3秒", text("active_publish_audio_delete_title"));
		app.click("active_publish_share_layaout");
		app.runUntil(() -> app.screen().endsWith("/ShareSettingFragment_"));
		// The share title starts from the flyer text until it is edited, and the preview follows
		// the edit.
		assertEquals("周末一起去爬山，山顶野餐。", text("share_setting_title_value"));
		app.type("share_setting_title_value", "秋日登山");
		app.type("share_setting_introduce_value", "山顶见");
		assertEquals("秋日登山", text("share_setting_priview_title"));
		app.click("share_setting_title_action");
		// Editing the share title leaves the flyer text unchanged.
		assertEquals("周末一起去爬山，山顶野餐。", text("active_publish_content"));
		publishAndSeeInList("秋日登山");

		JSONObject data = flyers(), a = data.getJSONArray("list").getJSONObject(0);
		// The demo user had two flyers, so the new one makes three.
		assertEquals(3, data.getInt("count"));
		assertEquals("山顶见", a.getString("desc"));
		assertEquals("周末一起去爬山，山顶野餐。", a.getString("content"));
		assertEquals(2, a.getJSONArray("pictures").length());
		assertEquals(3, a.getJSONObject("audio").getInt("record_len"));
		assertEquals("深圳市", a.getJSONObject("address").getString("city"));
		String cover = a.getJSONArray("cover").getJSONObject(0).getString("url");
		// The cover URL the server returns must be fetchable.
		assertEquals(200, ((HttpURLConnection) new URL(cover).openConnection()).getResponseCode());
	}

	@Test
	public void nothingIsPublishedWithoutACoverOrAfterAFailedUploadAndLeavingAsksFirst() throws Exception {
		openPublish();
		app.type("active_publish_content", "只有文字");
		app.click("active_publish_title_action");
		// Text alone is refused before any upload, with a toast asking for a cover.
		assertEquals("请设置封面图，默认为上次图片的第一张。", ShadowToast.getTextOfLatestToast());
		pickFromAlbum(0);
		// Deleting the picked file makes the upload fail, and the test checks that the loading
		// dialog closes and the server count stays at two.
		new File(((ActivePublishFragment) app.topFragment()).mFilePathList.get(0)).delete();
		app.click("active_publish_title_action");
		app.run(1000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求参数错误"));
		assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, flyers().getInt("count"));

		// Back, like the title bar's back button, asks before leaving. Cancel keeps the editor and
		// confirm returns to the list.
		app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapInDialog("common_alert_dialog_cancel");
		assertEquals("ActivePublishActivity/ActivePublishFragment_", app.screen());
		app.click("active_publish_back");
		tapInDialog("common_alert_dialog_confirm");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));
	}

	@Test
	public void editingUploadsOnlyTheNewFilesAndSavesUnderTheSameId() throws Exception {
		app.click("active_list_item_action_edit");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActiveEditFragment_"));
		app.runUntil(() -> text("active_publish_content").equals("小店开业啦，开业三天全场八折，进店有小礼品。"));
		// Pictures already on the server are kept as http URLs in the edit list, beside local
		// paths added later.
		assertTrue(((ActiveEditFragment) app.topFragment()).mFilePathList.get(0).startsWith("http://"));
		pickFromAlbum(1);
		recordVoice(1100);
		app.click("active_publish_share_layaout");
		app.runUntil(() -> app.screen().endsWith("/ShareSettingFragment_"));
		assertEquals("新店开业优惠", text("share_setting_title_value"));
		app.type("share_setting_title_value", "开业八折");
		app.click("share_setting_title_action");
		publishAndSeeInList("开业八折");

		JSONObject data = flyers(), a = data.getJSONArray("list").getJSONObject(0);
		assertEquals(2, data.getInt("count"));
		// Only the new picture and clip are uploaded. The flyer keeps its id, its cover id and its
		// first picture's id.
		assertEquals("a2", a.getString("_id"));
		assertEquals("cover-a2", a.getJSONArray("cover").getJSONObject(0).getString("id"));
		assertEquals("pic-a2-1", a.getJSONArray("pictures").getJSONObject(0).getString("id"));
		assertEquals(2, a.getJSONArray("pictures").length());
		assertEquals(2, a.getJSONObject("audio").getInt("record_len"));

		// a voice that cannot be opened is told; one recorded in its place is the one the player plays
		ShadowMediaPlayer.addException(DataSource.toDataSource(a.getJSONObject("audio").getString("url")), new java.io.IOException());
		app.click("active_list_item_action_edit");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActiveEditFragment_"));
		ActiveEditFragment edit = (ActiveEditFragment) app.topFragment();
		app.runUntil(() -> edit.mAudioPath != null);
		assertEquals("语音无法播放", ShadowToast.getTextOfLatestToast());
		// EMULATE makes the shadow player react to calls in a wrong state as a real player would,
		// so the later replacement of the clip is checked under those rules.
		shadowOf(edit.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's
		app.click("active_publish_audio_delete_icon");
		recordVoice(1100);
		// After the old clip is deleted and a new one recorded, the player's source is the new
		// local file.
		assertEquals(DataSource.toDataSource(edit.mAudioPath), shadowOf(edit.mPlayer).getDataSource());
		app.click("active_publish_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));

		// a flyer removed elsewhere opens empty, and its buttons leave it alone
		app.call("activeDelete", "{\"uId\":\"u-demo\",\"dycId\":\"a2\"}");
		app.click("active_list_item_action_edit");
		// The flyer was deleted on the server before opening, so the editor stays empty after this
		// toast.
		app.runUntil(() -> "传单不存在".equals(ShadowToast.getTextOfLatestToast()));
		app.click("active_publish_location");
		// Neither the location nor the publish button leaves the editor of a missing flyer.
		app.click("active_publish_title_action");
		assertEquals("ActivePublishActivity/ActiveEditFragment_", app.screen());
	}

	/** Takes the picture file at i away, taps publish and puts the file back once the upload has failed. */
	void publishWithoutTheFileAt(List<String> paths, int i) throws Exception {
		File file = new File(paths.get(i));
		// The bytes are kept so the file can be written back after the failed attempt, letting the
		// next publish succeed.
		byte[] kept = Files.readAllBytes(file.toPath());
		file.delete();
		app.click("active_publish_title_action");
		app.run(1000);
		assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
		Files.write(file.toPath(), kept);
	}

	@Test
	public void afterAFailedUploadPublishingAgainSendsEachPictureOnce() throws Exception {
		openPublish();
		app.type("active_publish_content", "再试一次");
		pickFromAlbum(0);
		// The first publish fails on the only picture, and the second, with the file restored,
		// goes through.
		publishWithoutTheFileAt(((ActivePublishFragment) app.topFragment()).mFilePathList, 0);
		publishAndSeeInList("再试一次");

		app.click("active_list_item_action_edit");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActiveEditFragment_"));
		app.runUntil(() -> text("active_publish_content").equals("再试一次"));
		ActiveEditFragment edit = (ActiveEditFragment) app.topFragment();
		String onServer = edit.mFilePathList.get(0);
		pickFromAlbum(1, 2);
		cell(2).performClick();
		app.run(300);
		ShadowDialog.getLatestDialog().dismiss();
		cell(0).performClick();
		app.run(300);
		tapInDialog("picture_view_download");
		// The edit list had the server picture followed by two new local ones. Removing the first
		// leaves only the two local paths.
		assertFalse("the picture shown goes", edit.mFilePathList.contains(onServer));
		// The second local file is missing, so the first may upload before the failure. The final
		// counts of two show it is not sent again.
		publishWithoutTheFileAt(edit.mFilePathList, 1);
		publishAndSeeInList("再试一次");
		assertEquals(2, flyers().getJSONArray("list").getJSONObject(0).getJSONArray("pictures").length());
		assertEquals("each picture is sent once", 2, edit.mActive.pictures.size());
	}

	@Test
	public void theEditorReadsTextVoiceAndPicturesFromTheWidgets() throws Exception {
		Active a = new Active();
		// The map widget and the second picture without a URL are read without error. Each widget
		// fills its own field of the flyer.
		ActiveParser.getInstance().parseWidget(a, "{\"data\":{\"widgets\":[{\"wd_type\":\"text\",\"value\":\"新的\"},"
				+ "{\"wd_type\":\"voice\",\"value\":{\"url\":\"http://h/v.mp3\",\"record_len\":7}},{\"wd_type\":\"map\",\"value\":1},"
				+ "{\"wd_type\":\"images\",\"value\":[{\"id\":\"p1\",\"url\":\"http://h/p1.jpg\"},{\"id\":\"p2\"}]}]}}");
		assertEquals("新的", a.content);
		assertEquals(7, a.audio.record_len);
		assertEquals("http://h/v.mp3", a.audio.url);
		assertEquals("p1", a.pictures.get(0).id);
		assertEquals(2, a.pictures.size());
		// Data without widgets leaves earlier values in place.
		ActiveParser.getInstance().parseWidget(a, "{\"data\":{}}");
		assertEquals("新的", a.content);
		// A voice value given as an array is read from its first element.
		ActiveParser.getInstance().parseWidget(a, "{\"data\":{\"widgets\":[{\"wd_type\":\"voice\",\"value\":[{\"url\":\"http://h/w.mp3\",\"record_len\":3}]}]}}");
		assertEquals(3, a.audio.record_len);
	}
}
