package asia.proxure.keepdatatab;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;

/**
 * アプリ共通クラス。
 *
 * ・アプリ共通の値をコンポーネントで共有する。
 * ・アプリ共通処理を実装する。
 */
public class AppBean extends Application {

    /** ログ出力用タグ */
    private final String logTag = "Applicationクラス";

    /* -------------------------------------------------------
     * アプリ共通ディレクトリ名
     * ---------------------------------------------------- */

    /** アプリのルートディレクトリ */
    private String rootDir;
    /** アップロードファイル格納フォルダ */
    private String uploadDir;
    /** キャッシュファイル格納フォルダ */
    private String cacheDir;
    /** 送信フォルダ */
    private String sendDir;
    /** 一時フォルダ */
    private String tempDir;
    /** オフライン保存先フォルダ */
    private String offlineDir;
    /** メモフォルダ */
    private String memoDir;
    /** 画像フォルダ */
    private String photosDir;
    /** 録音フォルダ */
    private String recorderDir;
    /** バインダーフォルダ */
    private String binderDir;
    /** ゴミ箱フォルダ */
    private String trashDir;
    /** 取り込みフォルダ */
    private String importDir;

    /**
     * アプリのルートディレクトリの取得。
     *
     * @return アプリのルートフォルダ
     */
    public String getRootDir() {
        return rootDir;
    }
    /**
     * アプリのルートディレクトリの設定。
     *
     * @param dir アプリのルートフォルダ
     */
    public void setRootDir(String dir) {
        rootDir = dir;
    }
    /**
     * アップロードファイル格納フォルダの取得。
     *
     * @return アップロードファイル格納フォルダ
     */
    public String getUploadDir() {
        // The folder is created on demand at every call. A failure is logged, and the path is
        // returned whether or not the folder exists.
        try {
            File folder = new File(uploadDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "フォルダ作成失敗：" + ex.getMessage());
        }
        return uploadDir;
    }

    /**
     * オフライン参照フォルダの設定。
     *
     * @param dir オフライン参照フォルダ
     */
    public void setOfflineDir(String dir) {
        offlineDir = dir;
    }
    /**
     * キャッシュ保存フォルダの取得。
     *
     * @return キャッシュ保存フォルダ
     */
    public String getCacheFileDir() {
        return cacheDir;
    }
    /**
     * 送信フォルダの取得。
     *
     * @return 送信フォルダ
     */
    public String getSendDir() {
        return sendDir;
    }
    /**
     * 一時フォルダの取得。
     *
     * @return 一時フォルダ
     */
    public String getTempDir() { return tempDir; }
    /**
     * オフライン参照フォルダの取得。
     *
     * @return オフライン参照フォルダ
     */
    public String getOfflineDir() {
        return offlineDir;
    }
    /**
     * お気に入りフォルダの取得。
     *
     * @return お気に入りフォルダ
     */
    public String getFavoriteDir() {
        // Built from offlineDir on each call, so it follows setOfflineDir. The folder name starts
        // with a dot.
        return offlineDir + "/.Favorite.";
    }
    /**
     * メモフォルダの取得。
     *
     * @return メモフォルダ
     */
    public String getMemoDir() {
        return memoDir;
    }
    /**
     * 画像フォルダの取得。
     *
     * @return 画像フォルダ
     */
    public String getPhotosDir() {
        return photosDir;
    }

    /**
     * 録音フォルダの取得。
     *
     * @return 録音フォルダ
     */
    public String getRecorderDir() {
        return recorderDir;
    }

    /**
     * バインダーフォルダの取得。
     *
     * @return バインダーフォルダ
     */
    public String getBinderDir() {
        return binderDir;
    }

    /**
     * ゴミ箱フォルダの取得。
     *
     * @return ゴミ箱フォルダ
     */
    public String getTrashDir() {
        return trashDir;
    }

    /**
     * 取り込みフォルダの取得。
     *
     * @return 取り込みフォルダ
     */
    public String getImportDir() {
        return importDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logVerbose(logTag, "--- onCreate() in ---");

        // No separator is inserted between the storage root and the folder name.
        // Application.onCreate runs before any activity, so screens see these values set.
        rootDir = FileUtils.getStorageRoot() + "AppNow!";
        uploadDir = rootDir + "/Upload";
        cacheDir = rootDir + "/CacheFile";
        sendDir = rootDir + "/send";
        tempDir = rootDir + "/temp";
        offlineDir = rootDir + "/Offline";
        binderDir = rootDir + "/Binder";
        trashDir = rootDir + "/Trash";
        importDir = rootDir + "/Import";
        // These three are bare folder names, not paths under rootDir.
        memoDir = "Memo";
        photosDir = "Photos";
        recorderDir = "Recorder";
        // The offline settings every reply is checked against (HttpHelper) need the application
        // from the start, also when the services run without the login screen (at boot).
        OfflineService.setAppBean(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.logVerbose(logTag, "--- onTerminate() in ---");
    }
}
