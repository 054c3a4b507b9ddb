/*
 * Drives the album picker from the publish screen. The setup photos plus the eight added here give
 * eleven in the all-folders grid, and one folder narrows the grid. The finish button's counter
 * tracks picks up to nine. After finishing, the publish grid holds nine paths and no add cell. The
 * picture viewer then removes the picture it shows, leaving the album by its back button adds
 * nothing, and a later pick fills the ninth slot again.
 */
package com.ixsarex.idook.active;

import com.ixsarex.idook.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking pictures from the media store's albums, the limit of nine, and removing one full screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends PublishBase {

	/**
	 * Opens the folder chooser and taps one of its rows. The waits let the dialog lay out its
	 * rows, since getChildAt only returns rows that already exist.
	 */
	void chooseBucket(int row) {
		app.click("album_select");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(com.ixsarex.idook.R.id.album_pop_list);
		app.run(100);
		list.getChildAt(row).performClick();
		app.run(100);
	}

	@Test
	public void picturesArePickedByFolderUpToNineAndOneCanBeRemoved() throws Exception {
		for (int i = 0; i < 8; i++) {
			AppRunner.photo("Camera", "d" + i + ".jpg", 200, 150);
		}
		openPublish();
		openAlbum();
		GridView grid = (GridView) app.view("album_grid_view");
		// Three photos from the shared setup plus eight from the loop give eleven in the
		// unfiltered grid.
		assertEquals(11, grid.getCount());
		chooseBucket(2);
		assertEquals("Screenshots", text("album_select"));
		assertEquals(1, grid.getCount());
		tapPicture(0);
		assertEquals("完成(1/9)", text("album_finish"));
		chooseBucket(0);
		assertEquals(11, grid.getCount());
		for (int p = 0; p < 9; p++) {
			tapPicture(p);
		}
		// Picking stops at nine, so at least one of the taps is refused, with this toast.
		assertEquals("最多只能选择9张图片 ", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", text("album_finish"));
		app.click("album_finish");
		app.run(500);
		ActivePublishFragment publish = (ActivePublishFragment) app.topFragment();
		assertEquals(9, publish.mFilePathList.size());
		// Cells are numbered from one and the add cell follows the pictures, so with nine pictures
		// a tenth cell would be the add cell.
		assertNull("no add cell past nine", cell(9));

		cell(1).performClick();
		app.run(300);
		ShadowDialog.getLatestDialog().dismiss();
		String first = publish.mFilePathList.get(0), firstSource = publish.mSrcPathList.get(0);
		cell(0).performClick();
		app.run(300);
		// The viewer opened from the first cell has one entry per picture, nine here.
		assertEquals(9, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(com.ixsarex.idook.R.id.picture_view_select_layout)).getChildCount());
		tapInDialog("picture_view_download");
		assertEquals(8, publish.mFilePathList.size());
		assertFalse("the picture shown goes", publish.mFilePathList.contains(first));

		openAlbum();
		// The album is left by its back button rather than finish, so this tap must not reach the
		// publish list.
		tapPicture(10);
		app.click("album_title_back");
		app.run(300);
		assertEquals(8, publish.mFilePathList.size());

		pickFromAlbum(8);
		assertEquals(9, publish.mFilePathList.size());
		assertFalse("the removed picture stays out", publish.mSrcPathList.contains(firstSource));
	}
}
