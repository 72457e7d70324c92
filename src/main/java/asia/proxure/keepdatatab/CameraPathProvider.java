package asia.proxure.keepdatatab;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * Where the camera puts the next shot. prepare picks a new file in the upload folder; the capture
 * intent for a photo names it through this provider (content://jp.co.nsw.appnowtab.camera/name),
 * which lets the camera app write that one file. The album page then reads the shot from
 * getCurrentPath. A video is left where the camera app stores it; its result names it.
 */
public class CameraPathProvider extends ContentProvider {
	/** 撮影用プロバイダの権限名 */
	static final String AUTHORITY = "jp.co.nsw.appnowtab.camera";
	/** 撮影画像のパス */
	private static String currentPath = null;

	/**
	 * Picks the path of the next photo: IMGyyyyMMdd_HHmmss.jpg in the upload folder.
	 */
	void prepare(Context context) {
		AppBean app = (AppBean) context.getApplicationContext();
		currentPath = app.getUploadDir() + "/" + FileUtils.createFileName("IMG", ".jpg");
	}

	/**
	 * The capture intent for action (MediaStore.ACTION_IMAGE_CAPTURE or ACTION_VIDEO_CAPTURE).
	 */
	static Intent createCaptureIntent(String action) {
		Intent intent = new Intent(action);
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			String name = new File(currentPath).getName();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + AUTHORITY + "/" + name));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return intent;
	}

	/**
	 * The path of the photo taken last.
	 */
	static String getCurrentPath() {
		return currentPath;
	}

	/**
	 * The shot is saved: the next capture gets a new path.
	 */
	static void refresh() {
		currentPath = null;
	}

	/**
	 * The prepared file, when uri names it; no other file is handed out.
	 */
	private static File findFile(Uri uri) throws FileNotFoundException {
		if (currentPath == null || !new File(currentPath).getName().equals(uri.getLastPathSegment())) {
			throw new FileNotFoundException(uri.toString());
		}
		return new File(currentPath);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(findFile(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		File file;
		try {
			file = findFile(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[] {file.getName(), Long.valueOf(file.length())});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	/** Files are only written through openFile. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/** Files are only written through openFile. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/** Files are only written through openFile. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
