/* Stand-in for the Android media store's image table (the system's media provider, which Robolectric
 * lacks). It answers content://media/external/images/media with one row per image file found under a
 * folder: the Java system property media.images.dir, default the device's DCIM folder
 * (Environment.getExternalStoragePublicDirectory(DIRECTORY_DCIM)), searched with its subfolders. Columns:
 * _id, _data (the file's path), bucket_id and bucket_display_name (the folder holding the file), as on a
 * device. content://media/external/images/media/<_id> opens the image, as a system picker's result does.
 * install() registers it with the host (Robolectric) under the authority "media". */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	/** Registers the provider with Robolectric for this test's application (called by the host's runner). */
	public static void install() {
		try {
			Class.forName("org.robolectric.Robolectric").getMethod("setupContentProvider", Class.class, String.class)
					.invoke(null, MediaStoreProvider.class, MediaStore.AUTHORITY);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static File imagesDir() {
		String dir = System.getProperty("media.images.dir");
		return dir != null ? new File(dir) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/** The image files under dir, folder by folder in name order. */
	static List<File> images(File dir) {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					list.addAll(images(f));
				} else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		List<File> images = images(imagesDir());
		for (int i = 0; i < images.size(); i++) {
			File f = images.get(i);
			File folder = f.getParentFile();
			cursor.addRow(new Object[] { i + 1, f.getAbsolutePath(), String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()),
					folder.getName() });
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<File> images = images(imagesDir());
		int id = (int) ContentUris.parseId(uri);
		if (id < 1 || id > images.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(images.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the stand-in media store only lists files");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in media store only lists files");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in media store only lists files");
	}
}
