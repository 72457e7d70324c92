package asia.proxure.keepdatatab;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.LocationHelper;

/**
 * 画像のコメント情報クラス。
 * The comment and location of one JPEG live in its Exif data: the comment (title, a line break,
 * then the body; percent-encoded) in UserComment, the location in the GPS tags. What the image
 * holds is read once, when the helper is built for its path.
 */
class SaveTask {
	/** 画像に保存済みのコメント */
	private String storedComment = "";
	/** 位置情報を保存するかどうか */
	private boolean stored = false;
	/** 位置情報が取れずに保存された */
	private boolean locationPending = false;
	/** 分割したタイトル */
	private String title = "";
	/** 分割した本文 */
	private String body = "";

	SaveTask(String path) {
		if (path != null && new File(path).exists()) {
			try {
				ExifInterface exif = new ExifInterface(path);
				String text = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
				if (text != null) {
					storedComment = FileUtils.decode(text.trim(), text.trim());
				}
				stored = exif.getLatLong(new float[2]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Whether the location is to be kept in the image (the menu then offers to delete it).
	 */
	boolean isStored() {
		return stored;
	}

	void setStored(boolean stored) {
		this.stored = stored;
	}

	/**
	 * True once a save had to go without the location because no fix was there yet.
	 */
	boolean isLocationPending() {
		return locationPending;
	}

	/**
	 * Splits comment, or the image's own comment when comment is empty, into title (index 0) and
	 * body (index 1) at the first line break.
	 */
	String[] splitComment(String comment) {
		String text = (comment == null || "".equals(comment)) ? storedComment : comment;
		int index = text.indexOf('\n');
		if (index < 0) {
			title = text;
			body = "";
		} else {
			title = text.substring(0, index);
			body = text.substring(index + 1);
		}
		return new String[] {title, body};
	}

	/**
	 * The comment last split, joined again.
	 */
	String joinComment() {
		return buildComment(title, body);
	}

	/**
	 * Title and body as one comment; an empty body leaves the title alone.
	 */
	String buildComment(String title, String memo) {
		if (memo == null || "".equals(memo)) {
			return title;
		}
		return title + "\n" + memo;
	}

	/**
	 * Writes comment (and the location, see isStored) into the image at src, or into a copy of it
	 * at dst when dst names another file.
	 */
	void write(String src, String dst, String comment) throws IOException {
		String target = (dst == null) ? src : dst;
		if (!target.equals(src)) {
			FileUtils.copyToFile(new FileInputStream(src), target);
		}
		ExifInterface exif = new ExifInterface(target);
		// Exif keeps ASCII here, so line breaks and Japanese are stored percent-encoded.
		exif.setAttribute(ExifInterface.TAG_USER_COMMENT, FileUtils.encode(comment));
		if (!stored) {
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null);
		} else if (!exif.getLatLong(new float[2])) {
			if (LocationHelper.status == 0) {
				double lat = LocationHelper.latitude;
				double lon = LocationHelper.longitude;
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(lat));
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(lon));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon < 0 ? "W" : "E");
				locationPending = false;
			} else {
				locationPending = true;
			}
		}
		exif.saveAttributes();
	}

	/**
	 * Degrees as Exif writes them: "d/1,m/1,s/1000", e.g. 35.5 gives "35/1,30/1,0/1000".
	 */
	private static String toRational(double value) {
		double degrees = Math.abs(value);
		int d = (int) degrees;
		double minutes = (degrees - d) * 60;
		int m = (int) minutes;
		long s = Math.round((minutes - m) * 60 * 1000);
		return d + "/1," + m + "/1," + s + "/1000";
	}
}
