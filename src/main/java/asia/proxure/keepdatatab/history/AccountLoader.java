package asia.proxure.keepdatatab.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

/**
 * The app's own store on the device. The account typed into the login and server dialogs is kept
 * in SharedPreferences; the upload queue, the function upload folders, the download records and
 * the access log are kept in one SQLite database, which core.UploadDatabase opens under its own
 * name. Every method opens the database and closes it again before it returns, so callers may call
 * close() or not.
 */
public class AccountLoader extends SQLiteOpenHelper {

    /** Columns of an upload queue row, as loadAll() hands them out. */
    public static final String ID = "_id";
    public static final String LOCAL_PATH = "local_path";
    public static final String REMOTE_PATH = "remote_path";
    public static final String KIND = "kind";
    public static final String TIMESTAMP = "timestamp";
    public static final String UPTYPE = "uptype";
    public static final String PERMISSION = "permission";
    /** 0 or -1 waits for upload; any other value is the error code the last attempt ended with. */
    public static final String STATUS = "status";

    /** Default upload folders of the album (0), memo (1), voice memo (2) and favorite (3) functions. */
    private static final String[] DEFAULT_FOLDERS = {
        "/FOLDER/Photos", "/FOLDER/Memo", "/FOLDER/Recorder", "/FOLDER/.Favorite."
    };

    /** CloudService waits on this between passes over the queue; registerFile wakes it. */
    static final Object QUEUE_LOCK = new Object();

    private final Context context;

    private final SharedPreferences account;

    public AccountLoader(Context context) {
        super(context, "KeepDataHistory", null, 1);
        this.context = context;
        this.account = context.getSharedPreferences("KeepDataAccount", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table UploadQueue (_id integer primary key autoincrement,"
                + " local_path text not null, remote_path text not null, kind text, timestamp text,"
                + " uptype text, permission integer, status integer default 0)");
        db.execSQL("create table FolderConfig (mode integer primary key, enabled integer,"
                + " root_path text, name text, relative_path text)");
        db.execSQL("create table DownloadRecord (_id integer primary key autoincrement,"
                + " url text unique, local_file text, name text, spec text, modified text)");
        db.execSQL("create table AccessLog (_id integer primary key autoincrement, name text,"
                + " payload text)");
    }

    /**
     * Version 1 is the only one, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // --- The account ---

    /**
     * The stored account. The password (folder) stays encrypted with PrefStore's key. Servers and
     * proxy fall back to PrefStore's values until the server dialog has stored its own.
     */
    public ContentInfo load() {
        PrefStore prefs = new PrefStore(context);
        ContentInfo info = new ContentInfo();
        info.setTitle(account.getString("corp", ""));
        info.setAuthor(account.getString("user", ""));
        info.setFolder(account.getString("password", ""));
        info.setFileName(account.getString("loginHost", prefs.getLoginServerIp()));
        info.setCount(account.getInt("loginPort", prefs.getLoginServerPort()));
        info.setTag(account.getString("host", prefs.getStorageServerIp()));
        info.setLevel(account.getInt("port", prefs.getStorageServerPort()));
        info.setType(account.getInt("proxy", prefs.isUseProxy() ? 1 : 0));
        info.setDate(account.getString("proxyHost", prefs.getProxyServerIp()));
        info.setSize(account.getInt("proxyPort", prefs.getProxyServerPort()));
        info.setThumbnail(account.getString("proxyId", prefs.getProxyServerId()));
        info.setCover(account.getString("proxyPass", prefs.getProxyServerPass()));
        return info;
    }

    /**
     * Stores one part of the account: 0 the login and storage servers and the proxy, 1 the
     * corporation, user id and password, 2 the password alone. The password is stored encrypted,
     * and an empty one as empty. With info null, part 1 is cleared instead: the corporation and user
     * id stay when keepUser is set, the password when keepPassword is set.
     */
    public void saveAccount(ContentInfo info, int part, boolean keepUser, boolean keepPassword) {
        SharedPreferences.Editor editor = account.edit();
        if (info == null) {
            if (!keepUser) {
                editor.remove("corp");
                editor.remove("user");
            }
            if (!keepPassword) {
                editor.remove("password");
            }
        } else if (part == 0) {
            editor.putString("loginHost", info.getFileName());
            editor.putInt("loginPort", info.getCount());
            editor.putString("host", info.getTag());
            editor.putInt("port", info.getLevel());
            editor.putInt("proxy", info.getType());
            editor.putString("proxyHost", info.getDate());
            editor.putInt("proxyPort", info.getSize());
            editor.putString("proxyId", info.getThumbnail());
            editor.putString("proxyPass", info.getCover());
        } else {
            if (part == 1) {
                editor.putString("corp", info.getTitle());
                editor.putString("user", info.getAuthor());
            }
            String password = info.getFolder();
            if (password != null && !"".equals(password)) {
                password = FileUtils.encrypt(password, new PrefStore(context).getEncryptKey());
            }
            editor.putString("password", password == null ? "" : password);
        }
        editor.commit();
    }

    // --- The upload queue ---

    /**
     * Queues a file for CloudService: localPath is sent to remotePath with the entry timestamp
     * ("0" for none), the server's uptype and the edit permission. CloudService is woken at once.
     */
    public void registerFile(String localPath, String remotePath, String kind, String timestamp,
            String uptype, boolean permission) {
        ContentValues values = new ContentValues();
        values.put(LOCAL_PATH, localPath);
        values.put(REMOTE_PATH, remotePath);
        values.put(KIND, kind);
        values.put(TIMESTAMP, timestamp);
        values.put(UPTYPE, uptype);
        values.put(PERMISSION, permission ? 1 : 0);
        values.put(STATUS, 0);
        try {
            getWritableDatabase().insert("UploadQueue", null, values);
        } finally {
            close();
        }
        synchronized (QUEUE_LOCK) {
            QUEUE_LOCK.notifyAll();
        }
    }

    /**
     * Every queued upload, oldest first, with the columns named above.
     */
    public List<ContentValues> loadAll() {
        return queryQueue(null, null, null);
    }

    /**
     * The oldest entry still waiting (status 0 or -1), or null.
     */
    ContentValues nextUpload() {
        List<ContentValues> list = queryQueue(STATUS + " in (0, -1)", null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ContentValues> queryQueue(String where, String[] args, String limit) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        try {
            Cursor cursor = getReadableDatabase().query("UploadQueue", null, where, args, null, null,
                    ID, limit);
            try {
                while (cursor.moveToNext()) {
                    ContentValues row = new ContentValues();
                    row.put(ID, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                    row.put(LOCAL_PATH, cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH)));
                    row.put(REMOTE_PATH, cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_PATH)));
                    row.put(KIND, cursor.getString(cursor.getColumnIndexOrThrow(KIND)));
                    row.put(TIMESTAMP, cursor.getString(cursor.getColumnIndexOrThrow(TIMESTAMP)));
                    row.put(UPTYPE, cursor.getString(cursor.getColumnIndexOrThrow(UPTYPE)));
                    row.put(PERMISSION, cursor.getInt(cursor.getColumnIndexOrThrow(PERMISSION)));
                    row.put(STATUS, cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
                    list.add(row);
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return list;
    }

    /**
     * Sets the status of one queued upload.
     */
    void setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        try {
            getWritableDatabase().update("UploadQueue", values, ID + " = ?",
                    new String[] {String.valueOf(id)});
        } finally {
            close();
        }
    }

    /**
     * Sets the status of every queued upload. Logout passes -1, so after the next sign-in each file,
     * failed ones included, is sent again.
     */
    public void selectAccount(int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        try {
            getWritableDatabase().update("UploadQueue", values, null, null);
        } finally {
            close();
        }
    }

    /**
     * Removes the queued upload with this id, or every one with -1.
     */
    public void clearData(long id) {
        try {
            if (id == -1) {
                getWritableDatabase().delete("UploadQueue", null, null);
            } else {
                getWritableDatabase().delete("UploadQueue", ID + " = ?",
                        new String[] {String.valueOf(id)});
            }
        } finally {
            close();
        }
    }

    /**
     * Drops what belongs to the previous user when another one signs in: the upload queue, the
     * function folders, the download records and the access log.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("UploadQueue", null, null);
            db.delete("FolderConfig", null, null);
            db.delete("DownloadRecord", null, null);
            db.delete("AccessLog", null, null);
        } finally {
            close();
        }
    }

    // --- The function upload folders ---

    /**
     * The config of one function (0 album, 1 memo, 2 voice memo, 3 favorite); a function never
     * assigned gives a new, enabled config with an empty root path.
     */
    public FolderConfig getFolderConfig(int mode) {
        FolderConfig config = new FolderConfig();
        config.setMode(mode);
        try {
            Cursor cursor = getReadableDatabase().query("FolderConfig", null, "mode = ?",
                    new String[] {String.valueOf(mode)}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    config.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")));
                    config.setRootPath(cursor.getString(cursor.getColumnIndexOrThrow("root_path")));
                    config.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    config.setRelativePath(
                            cursor.getString(cursor.getColumnIndexOrThrow("relative_path")));
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return config;
    }

    /**
     * The configs of the four functions, in mode order.
     */
    public List<FolderConfig> getFolderConfigs() {
        List<FolderConfig> list = new ArrayList<FolderConfig>();
        for (int mode = 0; mode < DEFAULT_FOLDERS.length; mode++) {
            list.add(getFolderConfig(mode));
        }
        return list;
    }

    /**
     * Whether any function uploads to a folder the user assigned (a config that is not enabled).
     */
    public boolean hasFolderConfig() {
        for (FolderConfig config : getFolderConfigs()) {
            if (!config.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void saveFolderConfig(FolderConfig config) {
        ContentValues values = new ContentValues();
        values.put("mode", config.getMode());
        values.put("enabled", config.getEnabled());
        values.put("root_path", config.getRootPath());
        values.put("name", config.getName());
        values.put("relative_path", config.getRelativePath());
        try {
            getWritableDatabase().replace("FolderConfig", null, values);
        } finally {
            close();
        }
    }

    /**
     * The remote prefix a function's uploads are stored under, ending in "/": the folder the user
     * assigned, or else the function's default folder, where photos, memos and recordings go into
     * today's folder (FileUtils.currentTimestamp), which the album tab and the calendar's day lists open.
     */
    public String getFolderPath(int mode) {
        FolderConfig config = getFolderConfig(mode);
        if (!config.isEnabled() && !"".equals(config.getRootPath())) {
            return findFolderPath(config.getRootPath());
        }
        if (mode < 3) {
            return findFolderPath(DEFAULT_FOLDERS[mode]) + FileUtils.currentTimestamp() + "/";
        }
        return findFolderPath(DEFAULT_FOLDERS[mode]);
    }

    /**
     * The prefix files of a folder are stored under: "/FOLDER/a" gives "/FILE/a/" and
     * "/SHAREFOLDER/a" gives "/SHAREFILE/a/"; other paths only get the closing slash.
     */
    public static String findFolderPath(String folderPath) {
        String path = folderPath;
        if (path.startsWith("/SHAREFOLDER")) {
            path = "/SHAREFILE" + path.substring("/SHAREFOLDER".length());
        } else if (path.startsWith("/FOLDER")) {
            path = "/FILE" + path.substring("/FOLDER".length());
        }
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * The remote path a file is saved to under name: name in the folder parentPath it is listed in
     * (a file's own path is a flat resource name, /FILE/name_id), or, without that folder, its own
     * path with the last part replaced.
     */
    public static String buildRemotePath(String path, String name, String parentPath) {
        if (parentPath == null || "".equals(parentPath)) {
            return path.substring(0, path.lastIndexOf("/") + 1) + name;
        }
        return findFolderPath(parentPath) + name;
    }

    // --- The download records ---

    /**
     * The record of url when it was last downloaded to localFile, or null. Its spec is
     * "timestamp:size[:pages]", its label the download time in milliseconds.
     */
    public ContentRecord findRecord(String url, String localFile) {
        ContentRecord record = null;
        try {
            Cursor cursor = getReadableDatabase().query("DownloadRecord", null,
                    "url = ? and local_file = ?", new String[] {url, localFile}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    record = new ContentRecord();
                    record.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                    record.setUrl(url);
                    record.setThumb(localFile);
                    record.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    record.setSpec(cursor.getString(cursor.getColumnIndexOrThrow("spec")));
                    record.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("modified")));
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return record;
    }

    /**
     * Whether the downloaded copy of url is still on the device, so the server may answer 304. A
     * PDF page whose page count was not recorded ("0") counts as not cached.
     */
    public boolean isCached(String url, String pages) {
        if ((url.startsWith("/PDF") || url.startsWith("/SHAREPDF")) && "0".equals(pages)) {
            return false;
        }
        String localFile = null;
        try {
            Cursor cursor = getReadableDatabase().query("DownloadRecord",
                    new String[] {"local_file"}, "url = ?", new String[] {url}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    localFile = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return localFile != null && new File(localFile).isFile();
    }

    /**
     * Records a finished download of url to localFile. The spec gets PrefStore's PDF page count for
     * PDF pages. isNew adds the record; otherwise the existing one is updated.
     */
    public void saveRecord(String url, String localFile, String name, long size, String timestamp,
            boolean isNew) {
        String spec = timestamp + ":" + size;
        if (url.startsWith("/PDF") || url.startsWith("/SHAREPDF")) {
            spec += ":" + new PrefStore(context).getPdfPageCount();
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("local_file", localFile);
        values.put("name", name);
        values.put("spec", spec);
        values.put("modified", String.valueOf(System.currentTimeMillis()));
        try {
            if (isNew) {
                getWritableDatabase().replace("DownloadRecord", null, values);
            } else {
                getWritableDatabase().update("DownloadRecord", values, "url = ?", new String[] {url});
            }
        } finally {
            close();
        }
    }

    // --- The access log and the downloaded copies ---

    /**
     * Logs an access (act, e.g. "read") to a file or folder at path, with the company and user keys.
     */
    public void writeLog(boolean folder, String act, String name, String path) {
        PrefStore prefs = new PrefStore(context);
        StatsPayload payload = new StatsPayload();
        payload.setType(folder ? "folder" : "file");
        payload.setAct(act);
        payload.setLabel(name);
        payload.setFp(path);
        payload.setLat(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        payload.setKk(prefs.getKigyoId());
        payload.setUk(prefs.getUserKey());
        ContentValues values = new ContentValues();
        values.put("name", payload.getLabel());
        values.put("payload", payload.toJson());
        try {
            getWritableDatabase().insert("AccessLog", null, values);
        } finally {
            close();
        }
    }

    /**
     * The downloaded copies, as resources: status holds the record's id, name the local file,
     * artist the remote path and hash the record's spec.
     */
    public List<ResourceInfo> loadResources() {
        List<ResourceInfo> list = new ArrayList<ResourceInfo>();
        try {
            Cursor cursor = getReadableDatabase().query("DownloadRecord", null, null, null, null,
                    null, ID);
            try {
                while (cursor.moveToNext()) {
                    ResourceInfo info = new ResourceInfo();
                    info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                    info.setName(cursor.getString(cursor.getColumnIndexOrThrow("local_file")));
                    info.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    info.setHash(cursor.getString(cursor.getColumnIndexOrThrow("spec")));
                    list.add(info);
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return list;
    }

    /**
     * Drops the download record with this id.
     */
    public void deleteResource(int id) {
        try {
            getWritableDatabase().delete("DownloadRecord", ID + " = ?",
                    new String[] {String.valueOf(id)});
        } finally {
            close();
        }
    }
}
