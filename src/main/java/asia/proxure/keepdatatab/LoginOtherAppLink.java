package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.DataParser;
import asia.proxure.net.FileInfo;

/**
 * 外部アプリとの連携.
 *
 * From another app: a favorite link (.fvrt, the XML that FavoriteController writes) opened with
 * this app (ACTION_VIEW on its content) starts the splash screen, which resolves the link to the
 * server path it points at and keeps it; after the sign-in the main screen opens that file
 * (openPendingLink). While the server has opening from other apps off, the link is not read and
 * the sign-in screen shows its function-limit message.
 * To another app: login marks the hand-off of a file to another app.
 */
public class LoginOtherAppLink {

	private static final String TAG = "LoginOtherAppLink";

	/** The link read last by resolveOtherAppLink. */
	private static FileInfo lastRead = null;
	/** The file link kept until the sign-in, and the application to open it with. */
	private static FileInfo pendingLink = null;
	private static AppBean pendingApp = null;

	/**
	 * 外部アプリから渡されたリンクの取得.
	 * @param intent	起動Intent
	 * @param resolver	リンク内容の読込先
	 * @param allowed	外部アプリからの起動が許可されているか
	 * @return the linked server path; the link's own URI when opening from other apps is off;
	 *         "" when the start carries no readable link
	 */
	public static String resolveOtherAppLink(Intent intent, ContentResolver resolver, boolean allowed) {
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
			return "";
		}
		Uri uri = intent.getData();
		if (!allowed) {
			return uri.toString();
		}
		FileInfo info = readLink(resolver, uri);
		return (info == null) ? "" : info.getPath();
	}

	/**
	 * 外部アプリから渡されたリンクを開く.
	 * Keeps the file link resolveOtherAppLink read for the main screen, which opens it once
	 * signed in. Folder links and a link that was not read (opening from other apps off) are not
	 * kept.
	 */
	public static void openOtherAppLink(Context context, String url, AppBean app) {
		pendingLink = null;
		FileInfo info = lastRead;
		if (info != null && !info.isFolder() && url.equals(info.getPath())) {
			pendingLink = info;
			pendingApp = app;
		}
	}

	/**
	 * サインイン後、外部アプリから渡されたファイルを開く.
	 * @param activity	the main screen
	 * @return true when a kept link was handed to the file opener
	 */
	public static boolean openPendingLink(Activity activity) {
		FileInfo link = pendingLink;
		pendingLink = null;
		if (link == null || !new PrefStore(activity).isSigninStatus()) {
			return false;
		}
		FileItem item = new FileItem();
		String name = link.getFilePath().substring(link.getFilePath().lastIndexOf("/") + 1);
		item.setType("file");
		item.setName(name);
		item.setRootPath(name);
		item.setPath(link.getTargetPath());
		item.setFullPath(link.getFilePath());
		new FileOpener(activity, pendingApp != null ? pendingApp : (AppBean) activity.getApplication())
				.dispatchOpen(item, 0);
		return true;
	}

	/**
	 * 外部アプリへの受け渡し.
	 * Called right before a file is handed to another app: with suspended set, leaving for it
	 * keeps the sign-in (the auto lock skips it once); otherwise the lock applies when the user
	 * comes back.
	 */
	public static void login(Context context, boolean suspended) {
		RunningActivities.suspended = suspended;
	}

	/**
	 * Reads a favorite link, at most FileSizeUtil.MAX_TEXT_SIZE bytes; null when it can't be read
	 * or links nothing.
	 */
	private static FileInfo readLink(ContentResolver resolver, Uri uri) {
		lastRead = null;
		if (resolver == null || uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				if (out.size() > FileSizeUtil.MAX_TEXT_SIZE) {
					return null;
				}
			}
			FileInfo info = new DataParser().parseLinkInfo(out.toString("UTF-8"));
			if ("".equals(info.getPath())) {
				return null;
			}
			lastRead = info;
			return info;
		} catch (Exception e) {
			Logger.logError(TAG, "link not readable: " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// already read
				}
			}
		}
	}
}
