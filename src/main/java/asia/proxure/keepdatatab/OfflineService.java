/*
 * Keeps a local offline copy of the personal and shared root folders and serves it under virtual
 * paths starting with "/LOCALFOLDER", alongside a favorites cache directory. The service's first
 * onCreate runs init, which loads the root lists from the database (migrating serialized ".item"
 * files when the database is empty) and starts the download, folder-check and cache-cleaning
 * workers. All state is static, so the static helpers see the lists init loaded and the
 * WebApiClient set by startTransfer. syncLists reconciles the cached roots with the server's,
 * diffItems marks which items changed, and reset or onDestroy remove the stored data.
 */
package asia.proxure.keepdatatab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.keepdatatab.util.RootFolderComparator;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.ChangeType;
import asia.proxure.net.DataParser;
import asia.proxure.net.FileInfo;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.FolderType;
import asia.proxure.net.WebApiClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineService extends Service {

    /**
     * Application object set by init or setAppBean; the path helpers dereference it, so they need
     * one of those to have run.
     */
    private static AppBean app = null;
    /**
     * Folders queued for download; created in init, deduplicated by addPending, emptied by
     * stopSync and reset. Null until init runs.
     */
    static List pendingList = null;
    /**
     * Created in init just before the folder-check worker starts; stopSync and reset empty it.
     */
    static List doneList = null;
    private static DownloadRunnable changeWatcher = null;
    private static FolderCheckRunnable syncWatcher = null;
    static boolean active = false;
    private static CacheCleaner cacheCleaner = null;
    static WebApiClient fileTransfer;

    /**
     * Set only after the first onCreate finishes init and cleared in onDestroy; syncLists takes
     * its context for database writes.
     */
    public static OfflineService instance = null;
    public static boolean running = false;
    public static boolean cancelled = false;
    public static Handler uiHandler = null;
    public static boolean ready = false;

    private static boolean paused = false;
    /**
     * Starts true; setAutoSync, setStopRequested, stopSync and reset all write it. When true,
     * onDestroy starts the stop thread and syncLists skips its database writes.
     */
    private static boolean autoSync = true;
    private static boolean syncDialogShowing = false;

    private static OfflineConfig settings = null;
    /**
     * Personal root folders, matched by name in findFolder, openItemFile and syncLists. Left null
     * until init, which assigns it only when still null.
     */
    public static List<FolderInfo> folderList;
    /**
     * Shared root folders, kept like folderList; syncLists waits until this is non-null before
     * using either list.
     */
    public static List<FolderInfo> shareFolderList;

    /**
     * Bound to the main looper so messages are handled on the UI thread; init hands it to
     * OfflineItemAdapter.
     */
    static Handler mainHandler = new ResetHandler(Looper.getMainLooper());

    public static AppBean getApp() {
        return app;
    }

    /**
     * Checks a link file in the favorites directory and resolves what it points to, returning the
     * match in the items or file info of the response. Rejections use the status codes set below;
     * for a missing target the link file itself is deleted, and any exception while reading or
     * parsing gives -1.
     */
    public static ApiResponse prepareUpload(Context c, String path)
    {
        int i;
        ApiResponse ret = new ApiResponse();

        //お気に入りフォルダ以外のファイルはキャンセル
        if (!path.startsWith(getApp().getFavoriteDir()))
        {
            ret.setStatus(17);
            return ret;
        }

        File upload = new File(path);
        if (!upload.exists())
        {
            ret.setStatus(404);
            return ret;
        }

        //ファイルサイズ制限(1M)
        if (upload.length() > 1048576)
        {
            ret.setStatus(15);
            return ret;
        }

        try
        {
            // The link file is small by this point, since anything over 1048576 bytes was turned
            // away above.
            String linkFile = FileSizeUtil.readFile(path);

            DataParser parser = new DataParser();
            FileInfo info = parser.parseLinkInfo(linkFile);

            //情報不足
            if ("".equals(info.getFolderPath()))
            {
                ret.setStatus(15);
                return ret;
            }

            if (!info.isFolder())
            {
                //ファイルインポートである
                List aryFile = listChildren(info.getFolderPath());
                for (i=0; i<aryFile.size(); i++)
                {
                    FileItem targetFolder = (FileItem)aryFile.get(i);
                    if (targetFolder.isFolder())
                        continue;

                    //ファイル名のチェック
                    String checkFileName = info.getFilePath().substring(info.getFilePath().lastIndexOf("/") + 1);
                    String checkTarget = targetFolder.getFileName();

                    if (checkFileName.length() > 24)
                        checkFileName = checkFileName.substring(0, 24);
                    if (checkTarget.length() > 24)
                        checkTarget = checkTarget.substring(0, 24);

                    if (checkFileName.equals(checkTarget))
                    {
                        ret.getItems().add(targetFolder);
                        break;
                    }
                }

                if (ret.getItems().size() == 0)
                {
                    removeFile(c, path);
                    ret.setStatus(404);
                    return ret;
                }


            }
            else
            {
                //フォルダアップロードである
                FolderInfo folder = findFolder(info.getFolderPath());
                if (folder == null || !folder.getOffline())
                {
                    removeFile(c, path);
                    ret.setStatus(18);
                    return ret;
                }

                boolean sw = false;
                if (folder.getOffline())
                {
                    // Strips the virtual prefix so "/LOCALFOLDER/FOLDER/A/B" becomes
                    // "/FOLDER/A/B", comparable with the root's full path and with the full paths
                    // of the root's folder items.
                    String targetFolder = info.getFolderPath().replaceFirst("/LOCALFOLDER", "");
                    if (targetFolder.equals(folder.getFullPath()))
                    {
                        sw = false;
                    }
                    else
                    {
                        sw = true;
                        for (i=0; i<folder.files.size(); i++)
                        {
                            FileItem item = (FileItem)folder.files.get(i);
                            //対象がフォルダである場合
                            if (item.isFolder() && targetFolder.equals(item.getFullPath()))
                            {
                                sw = false;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    sw = true;
                }

                if (sw)
                {
                    //対象フォルダが見つからない場合はNG
                    removeFile(c, path);
                    ret.setStatus(18);
                    return ret;
                }
            }

            ret.setFileInfo(info);
        }
        catch (Exception e)
        {
            ret.setStatus(-1);
        }

        return ret;
    }

    /**
     * Copies a cached offline file to favoritePath via openItemFile and, when that returns 0,
     * logging is enabled and storage is not low, writes a "read" history entry. openItemFile also
     * returns 0 when no cached item matched, so that case is logged too.
     */
    public static int fetchFile(Context c, String localPath, String favoritePath, String targetDir)
    {
        int ret = openItemFile(localPath, favoritePath);

        PrefStore store = new PrefStore(c);

        //ログを記録する
        if (ret == 0 && store.isOfflineLog() && !store.isDeviceStorageLow())
        {
            AccountLoader accountLoader = new AccountLoader(c);

            // Takes the name after the last slash; a path without a slash yields the whole string,
            // since lastIndexOf gives -1 and the substring starts at 0.
            String tempName = favoritePath.substring(favoritePath.lastIndexOf("/") + 1);

            accountLoader.writeLog(false, "read", tempName, targetDir + "/" + tempName);
        }

        return ret;
    }

    /**
     * Delegates to FileSizeUtil with the favorites directory of the application object behind the
     * given context.
     */
    public static int checkFileSize(Context c, String path, String name, boolean flag)
    {
        return FileSizeUtil.checkSize(((AppBean)c.getApplicationContext()).getFavoriteDir(), path, name, flag);
    }

    /**
     * Finds a cached file for a server path of exactly four "/"-separated parts, such as
     * "/X/FILE/name.txt", which splits into "", "X", "FILE" and "name.txt". The third part picks
     * the personal ("FILE") or shared ("SHAREFILE") roots, and the first file of that name in any
     * root is copied to tempPath. Returns the copy result, -1 for another shape, and 0 when
     * tempPath is empty or nothing matched.
     */
    public static int openItemFile(String serverFile, String tempPath)
    {
        if (tempPath != null && !tempPath.equals(""))
        {
            //cacheFilesの中から探す
            String[] item = serverFile.split("/");


            //
            if (item.length != 4)
                return -1;

            String itemFile = item[3];
            String root = item[2];

            if ("FILE".equals(root))
            {
                for (FolderInfo folder: folderList)
                {
                    for (FileItem file: folder.files)
                    {
                        if (file.getFileName().equals(itemFile))
                        {
                            //コピーする
                            return copyStream(getFolderPath(folder.getFolderType()) + "/" + folder.getName() + "/" + itemFile, tempPath, 64, 64);
                        }
                    }
                }
            }

            if ("SHAREFILE".equals(root))
            {
                for (FolderInfo folder: shareFolderList )
                {
                    for (FileItem file: folder.files)
                    {
                        if (file.getFileName().equals(itemFile))
                        {
                            //コピーする
                            return copyStream(getFolderPath(folder.getFolderType()) + "/" + folder.getName() + "/" + itemFile, tempPath, 64, 64);
                        }
                    }
                }
            }

            return 0;
        }
        return 0;
    }

    /**
     * Copies input to output in chunks of ct*size bytes (64*64 = 4096 from openItemFile), creating
     * the output's directories and file as needed. Returns 0 when the input is fully read, 8 when
     * WebApiClient.cancelled stops it between chunks, 404 for a missing input and -1 on any
     * exception.
     */
    private static int copyStream(String input, String output, int ct, int size)
    {
        int ret;
        FileInputStream in = null;
        FileOutputStream out = null;

        try
        {
            File file = new File(input);
            if (file.exists())
            {
                boolean encode = FileUtils.isEncoded(input);

                in = new FileInputStream(file);
                File outFile = new File(output);
                if (!outFile.exists())
                {
                    File outDir = outFile.getParentFile();
                    if (!outDir.exists())
                        outDir.mkdirs();

                    outFile.createNewFile();
                }

                // For a file FileUtils reports as encoded, the first 8 bytes are read and dropped,
                // so they never reach the output.
                if (encode)
                {
                    byte[] temp = new byte[8];
                    in.read(temp);
                }

                out = new FileOutputStream(output);

                byte[] buffer = new byte[ct * size];
                //中断された場合は8を返す
                ret = 8;
                while (true)
                {
                    int len = in.read(buffer);
                    if (len == -1)
                    {
                        ret = 0;
                        break;
                    }
                    // The flag is checked after each read but before the write, so a cancelled
                    // copy leaves a partial output file that is still flushed and closed below.
                    if (WebApiClient.cancelled)
                        break;

                    out.write(buffer, 0, len);

                    if (HandlerHolder.getHandler() != null)
                    {
                        // Each written chunk adds its length to WebApiClient.lastSyncTime and
                        // posts an empty message, so the handler's owner can track the running
                        // byte count.
                        WebApiClient.lastSyncTime = WebApiClient.lastSyncTime + len;
                        Message message = new Message();
                        HandlerHolder.getHandler().sendMessage(message);
                    }
                }

                out.flush();
                out.close();

                in.close();
            }
            else
            {
                ret = 404;
            }
        }
        catch (Exception e)
        {
            // Reached on any exception; streams are closed here because the normal path closes
            // them only after the loop.
            closeQuietly(in);
            closeQuietly(out);
            ret = -1;
        }

        return ret;
    }

    private static void closeQuietly(Closeable stream)
    {
        if (stream == null)
            return;
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks upward from parent: it finds in source the item whose full path equals parent's parent
     * path, adds it to output and repeats from there until no item matches. Only the first match
     * per level is followed; for "/A/B/c" with "/A/B" and "/A" in source, both are added.
     * watchType does not affect the result.
     */
    private static void collectDescendants(FileItem parent, List source, ChangeType watchType, List output)
    {
        for (Object tmp1 : source)
        {
            FileItem item1 = (FileItem)tmp1;
            if (item1.getFullPath().equals(parent.getParentPath()))
            {
                output.add(item1);
                collectDescendants(item1, source, watchType, output);
                return;
            }
        }
    }

    public static void setAppBean(AppBean list)
    {
        app = list;
    }

    /**
     * Reads every ".item" file in the folder-type directory as a serialized FolderInfo; files that
     * fail to open or deserialize are logged and skipped, so the list holds only the readable
     * ones. A missing directory gives an empty list.
     */
    private static List loadItems(FolderType type)
    {
        List<FolderInfo> allFolder = new ArrayList<FolderInfo>();

        File folder = new File(getFolderPath(type));
        if (!folder.exists() || !folder.isDirectory())
            return allFolder;

        for (File file: folder.listFiles())
        {
            if (!file.getName().endsWith(".item"))
                continue;

            ObjectInputStream objectIn = null;
            FileInputStream fileIn = null;
            try
            {
                fileIn = new FileInputStream(file.getPath());
                objectIn = new ObjectInputStream(fileIn);
                allFolder.add((FolderInfo)objectIn.readObject());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing the ObjectInputStream also closes the FileInputStream under it; the file
                // stream is closed on its own only when the object stream was never built.
                if (objectIn != null)
                {
                    try
                    {
                        objectIn.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    closeQuietly(fileIn);
                }
            }
        }

        return allFolder;
    }

    /**
     * Lists one level of the virtual "/LOCALFOLDER" tree. The root, favorites, personal and shared
     * roots have fixed paths; any deeper path is resolved to its root folder and filtered by each
     * item's parent path. An unknown path, disabled receiving or paused settings all give an empty
     * list.
     */
    public static List listChildren(String targetPath)
    {
        OfflineItemAdapter.refreshAllStates();

        List<FileItem> ret = new ArrayList<FileItem>();
        if (!AppSettings.receiveEnabled)
            return ret;

        if (getSettings().isPaused())
            return ret;

        if (targetPath.equals("/LOCALFOLDER"))
        {
            //ルートフォルダ
            return localRootItems();
        }
        else if (targetPath.equals("/LOCALFOLDER/.Favorite."))
        {
            //お気に入りフォルダ
            return listCacheFiles();
        }
        else if (targetPath.equals("/LOCALFOLDER/FOLDER"))
        {
            for (FolderInfo folder: folderList)
            {
                // Only roots marked for offline use appear; the rest stay in folderList but are
                // hidden here.
                if (folder.getOffline())
                    ret.add(folder.toItem());
            }
            return ret;
        }
        else if (targetPath.equals("/LOCALFOLDER/SHAREFOLDER"))
        {
            for (FolderInfo folder: shareFolderList)
            {
                if (folder.getOffline())
                    ret.add(folder.toItem());
            }
            return ret;
        }
        else if (targetPath.startsWith("/LOCALFOLDER"))
        {
            //プロパティを取得
            FolderInfo folderInfo = findFolder(targetPath);
            if (folderInfo != null)
            {
                //リストアップする
                targetPath = targetPath.substring(12); // "/LOCALFOLDER" の長さ

                for (FileItem item: folderInfo.files)
                {
                    if (targetPath.equals(item.getParentPath()))
                    {
                        resolveFolderName(item, folderInfo);
                        ret.add(item);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Picks the root by the fourth "/"-separated segment: "/LOCALFOLDER/SHAREFOLDER/Docs/x" splits
     * into "", "LOCALFOLDER", "SHAREFOLDER", "Docs", "x", so the shared root named "Docs" is
     * returned. Paths with three or fewer segments, or no name match, return null.
     */
    private static FolderInfo findFolder(String path)
    {
        String[] item = path.split("/");

        String targetPath;

        if (item.length > 3)
        {
            targetPath = item[3];
            if (path.startsWith("/LOCALFOLDER/FOLDER"))
            {
                for (FolderInfo folderInfo: folderList)
                {
                    if (folderInfo.getName().equals(targetPath))
                    {
                        return folderInfo;
                    }
                }
            }

            if (path.startsWith("/LOCALFOLDER/SHAREFOLDER"))
            {
                for (FolderInfo folderInfo: shareFolderList)
                {
                    if (folderInfo.getName().equals(targetPath))
                    {
                        return folderInfo;
                    }
                }
            }
        }

        return null;
    }

    //作成者名が未設定の場合に補完する
    private static void resolveFolderName(FileItem item, FolderInfo root)
    {
        if (item.getCreatorName() == null)
        {
            // Setting the owner's name here is not final: the loop below can still replace it with
            // the name of a root item owned by the creator.
            if (item.getOwnerId().equals(item.getCreatorId()))
            {
                item.setCreatorName(item.getOwnerName());
            }

            for (FileItem dir: root.files)
            {
                if (item.getCreatorId().equals(dir.getOwnerId()))
                {
                    item.setCreatorName(dir.getOwnerName());
                    return;
                }
            }

            // Reached only when no item in the root is owned by the creator; the value from
            // AppSettings.getAddress becomes the creator name.
            item.setCreatorName(AppSettings.getAddress());
        }
    }

    /**
     * Builds the entries shown at "/LOCALFOLDER": the personal root when the settings report
     * isDirty, the shared root when they report isLoaded, and the favorites entry only when at
     * least one of those two was added.
     */
    private static List localRootItems()
    {
        List<FileItem> ret = new ArrayList<FileItem>();

        FileItem item;

        if (getSettings().isDirty())
        {
            item = new FileItem();
            item.setName(ResourceLookup.getPersonalRootText(app.getApplicationContext()));
            item.setType("folder");
            item.setPath("/LOCALFOLDER/FOLDER");
            item.setFullPath("/LOCALFOLDER/FOLDER");
            item.setHidden(true);
            ret.add(item);
        }

        if (getSettings().isLoaded())
        {
            item = new FileItem();
            item.setName(ResourceLookup.getShareRootText(app.getApplicationContext()));
            item.setType("folder");
            item.setPath("/LOCALFOLDER/SHAREFOLDER");
            item.setFullPath("/LOCALFOLDER/SHAREFOLDER");
            item.setHidden(true);
            ret.add(item);
        }

        if (ret.size() > 0)
        {
            item = new FileItem();
            item.setName(ResourceLookup.getFavoriteRootText(app.getApplicationContext()));
            item.setType("folder");
            item.setPath("/LOCALFOLDER/.Favorite.");
            item.setFullPath("/LOCALFOLDER/.Favorite.");
            item.setHidden(true);
            ret.add(item);
        }


        return ret;
    }

    static String getItemFilePath(FolderInfo folderInfo)
    {
        return getFolderPath(folderInfo.getFolderType()) + "/" + folderInfo.getName();
    }

    static String getItemPath(FolderInfo folderInfo, String itemName)
    {
        return getFolderPath(folderInfo.getFolderType()) + "/" + folderInfo.getName() + "/" + itemName;
    }

    /**
     * Any type other than FOLDER maps to the "SHAREFOLDER" directory under the offline directory
     * of the application object.
     */
    private static String getFolderPath(FolderType type)
    {
        return app.getOfflineDir() + "/"+ (type == FolderType.FOLDER ? "FOLDER" : "SHAREFOLDER");
    }

    /**
     * Lists the favorites directory one level deep; listFiles returns null for a missing or
     * unreadable directory, which gives an empty list. Only plain files get size, modified date
     * and creator values.
     */
    private static List listCacheFiles()
    {
        List<FileItem> ret;

        String dir = getApp().getFavoriteDir();

        File root = new File(dir);
        File[] aryFiles = root.listFiles();
        if (aryFiles == null)
        {
            ret = new ArrayList<FileItem>();
            return ret;
        }

        ret = new ArrayList<FileItem>();
        FileItem item;

        for (File file: aryFiles)
        {
            item = new FileItem();
            item.setName(file.getName());
            item.setParentPath(file.getParent());
            item.setPath(file.getPath());
            item.setFullPath(file.getPath());
            item.setHidden(true);

            if (file.isDirectory())
            {
                item.setType("folder");
            }
            else
            {
                item.setType("file");
                item.setSize(String.valueOf(file.length()));
                item.setModified(FileUtils.formatDate(file.lastModified()));
                item.setCreatorId(AppSettings.getName());
                item.setCreatorName(AppSettings.getAddress());
            }
            ret.add(item);
        }

        return ret;
    }

    /**
     * Writes data to fullPath under the favorites directory of the application object behind the
     * context.
     */
    public static void saveFile(Context c, String fullPath, String data)
    {
        //新規作成したファイルをキャッシュフォルダにコピーする
        AppBean app = ((AppBean)c.getApplicationContext());

        String cacheFile = app.getFavoriteDir();
        FileUtils.writeFile(cacheFile, fullPath, data);
    }

    /**
     * Saves a local-only favorite as saveFile does. Answers 409, as the server does for a taken name,
     * when the file exists and overwriting is not allowed; 0 otherwise.
     */
    public static int saveFile(Context c, String fullPath, String data, boolean overwrite)
    {
        AppBean app = ((AppBean)c.getApplicationContext());
        if (!overwrite && new File(FileUtils.buildPath(app.getFavoriteDir(), fullPath)).exists()) {
            return 409;
        }
        saveFile(c, fullPath, data);
        return 0;
    }

    /**
     * Deletes fullPath as given; the context is not used.
     */
    public static void removeFile(Context c, String fullPath)
    {
        FileUtils.deleteFile(fullPath);
    }

    public static void setAutoSync(boolean b)
    {
        autoSync = b;
    }

    public static boolean isAutoSync()
    {
        return autoSync;
    }

    /**
     * Set ahead of stopService at logout: the same flag as setAutoSync, so downloads end between
     * parts and onDestroy clears the offline data.
     */
    public static void setStopRequested(boolean b)
    {
        setAutoSync(b);
    }

    /**
     * Stops the sync before the account is changed: downloads end between parts, and the folders
     * waiting for download or for the server check are dropped.
     */
    public static void stopSync()
    {
        setAutoSync(true);
        if (pendingList != null)
            pendingList.clear();
        if (doneList != null)
            doneList.clear();
    }

    public static void setSyncDialogShowing(boolean b)
    {
        syncDialogShowing = b;
    }

    public static boolean isSyncDialogShowing()
    {
        return syncDialogShowing;
    }

    /**
     * Ignores a folder already queued, compared by identity on a copy of the list, and otherwise
     * marks it WAIT and appends it. Needs init to have created pendingList.
     */
    public static void addPending(FolderInfo folder)
    {
        List<FolderInfo> wait = new ArrayList<FolderInfo>(pendingList);
        for (FolderInfo file: wait)
            if (file == folder)
                return;

        folder.setStatus(SyncStatus.WAIT);
        pendingList.add(folder);
    }

    public static List getPendingList()
    {
        return pendingList;
    }

    public static List getDoneList()
    {
        return doneList;
    }

    public static void setPaused(boolean b)
    {
        paused = b;
    }

    public static boolean isPaused()
    {
        return paused;
    }

    /**
     * Loads the settings once and caches them; the class lock stops two threads from loading them
     * at the same time.
     */
    public static OfflineConfig getSettings()
    {
        synchronized (OfflineService.class)
        {
            if (settings == null)
            {
                settings = OfflineConfig.load();
            }
            return settings;
        }
    }

    /**
     * Fetches the top level of "/FOLDER" or "/SHAREFOLDER" from the server through fileTransfer,
     * so startTransfer must have run. On status 0 each folder item becomes a FolderInfo of the
     * given type; the favorites, memo and trash folders and every file are skipped. Any other
     * status adds nothing.
     */
    public static void collectRootFolders(FolderType folderType, List result)
    {
        ApiResponse response;
        String startVal;
        if (folderType == FolderType.FOLDER)
        {
            startVal = "/FOLDER";
            response = fileTransfer.fetchFolder(startVal, 8);
        }
        else
        {
            startVal = "/SHAREFOLDER";
            response = fileTransfer.fetchFolder(startVal, 8);
        }

        if (response.getStatus() == 0)
        {
            //内容を記録する
            for (FileItem item: (List<FileItem>)response.getItems())
            {
                if ("/FOLDER/.Favorite.".equals(item.getFullPath()) || "/FOLDER/.MEMO.".equals(item.getFullPath()) || "/FOLDER/.Trash.".equals(item.getFullPath()))
                    continue;

                if (item.isFolder())
                    result.add(new FolderInfo(item, folderType));
            }
        }
    }


    /**
     * Reconciles the cached root lists with the server's. With getitem true the server is not
     * asked and both lists are compared with themselves, so no root is added or removed, but roots
     * not marked offline still lose their stored files. Either list falls back to the cache when
     * the server returned no roots.
     */
    private static void syncLists(boolean getitem)
    {
        // Polls once a second until init has assigned shareFolderList, which init does after
        // folderList; this blocks the calling thread until then.
        for (; shareFolderList==null; )
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        List<FolderInfo> tempFolders = new ArrayList<>();
        List<FolderInfo> tempShared = new ArrayList<>();

        if (!getitem)
        {
            collectRootFolders(FolderType.FOLDER, tempFolders);
            collectRootFolders(FolderType.SHAREFOLDER, tempShared);
        }

        //取得できなかった場合はキャッシュした情報を使う
        if (tempFolders.size() == 0)
            tempFolders = folderList;

        if (tempShared.size() == 0)
            tempShared = shareFolderList;

        List<FolderInfo> deletedRoot;

        //フォルダの処理
        deletedRoot = new ArrayList<>();

        boolean sw;

        for (FolderInfo rootInfo: folderList)
        {
            sw = false;
            for (FolderInfo related : tempFolders )
            {
                if (related.getName().equals(rootInfo.getName()))
                {
                    sw = true;
                    break;
                }
            }

            // A cached root the server no longer lists loses its stored files and database row,
            // then leaves folderList after this loop, since removing during the iteration would
            // break it.
            if (!sw)
            {
                //ローカルDBで削除する
                clearItemFiles(rootInfo);
                rootInfo.removeFromDb(instance.getApplicationContext());
                deletedRoot.add(rootInfo);
            }
        }

        for (FolderInfo removeTmp: deletedRoot)
            folderList.remove(removeTmp);

        //現在あるフォルダのみ残す
        for (FolderInfo rootInfo: tempFolders)
        {
            sw = false;
            for (FolderInfo related : folderList)
            {
                if (rootInfo.getName().equals(related.getName()))
                {
                    // A matched server root takes the cached contents and offline flag, but the
                    // cached object stays in folderList; the server object is kept only through
                    // the database write below.
                    rootInfo.subFolders = related.subFolders;
                    rootInfo.files = related.files;
                    rootInfo.setOffline(related.getOffline());
                    sw = true;
                    break;
                }
            }

            //オフライン対象外の場合
            if (!rootInfo.getOffline())
            {
                //ファイル削除を行う
                clearItemFiles(rootInfo);
            }

            // Database rows are rewritten only when autoSync is false and the server list was
            // fetched.
            if (!isAutoSync() && !getitem)
                rootInfo.replaceInDb(instance.getApplicationContext());

            if (!sw)
            {
                folderList.add(rootInfo);
            }
        }


        //共有フォルダの処理
        deletedRoot = new ArrayList<>();
        for (FolderInfo rootInfo: shareFolderList)
        {
            sw = false;
            for (FolderInfo related : tempShared)
            {
                if (related.getName().equals(rootInfo.getName()))
                {
                    sw = true;
                    break;
                }
            }

            if (!sw)
            {
                //ローカルDBで削除する
                clearItemFiles(rootInfo);
                rootInfo.removeFromDb(instance.getApplicationContext());
                deletedRoot.add(rootInfo);
            }
        }

        for (FolderInfo removeTmp: deletedRoot)
        {
            shareFolderList.remove(removeTmp);
        }

        //現在あるフォルダのみ残す
        for (FolderInfo rootInfo: tempShared)
        {
            sw = false;
            for (FolderInfo related : shareFolderList)
            {
                if (rootInfo.getName().equals(related.getName()))
                {
                    rootInfo.subFolders = related.subFolders;
                    rootInfo.files = related.files;
                    rootInfo.setOffline(related.getOffline());
                    sw = true;
                    break;
                }
            }

            //オフライン対象外の場合
            if (!rootInfo.getOffline())
            {
                //ファイル削除を行う
                clearItemFiles(rootInfo);
            }

            if (!isAutoSync() && !getitem)
                rootInfo.replaceInDb(instance.getApplicationContext());


            if (!sw)
            {
                shareFolderList.add(rootInfo);
            }
        }

        // Both lists are re-sorted with RootFolderComparator after the changes, and CacheCleaner
        // is then told the data changed.
        if (folderList != null && folderList.size() > 0)
            Collections.sort(folderList, new RootFolderComparator(OfflineService.app.getApplicationContext()));
        if (shareFolderList != null && shareFolderList.size() >0)
            Collections.sort(shareFolderList, new RootFolderComparator(OfflineService.app.getApplicationContext()));

        CacheCleaner.notifyUpdated();
    }

    /**
     * Pushes the last-update time forward unless the code is 401 or 403 or receiving is disabled.
     * With getState() at 24 the new value is now plus 24*60*60*1000 = 86,400,000 ms.
     */
    public static void extendExpiry(int code)
    {
        //成功した場合に延長する
        if (code != 401 && code != 403)
        {
            if (!AppSettings.receiveEnabled)
                return;

            if (getSettings() != null)
                getSettings().setLastUpdate(System.currentTimeMillis() + (long)getSettings().getState() * 60 * 60 * 1000);
        }
    }

    /**
     * Wipes all offline data: the database tables, both queues, both root lists, the saved
     * settings and the offline directory. The database is closed even when clearing throws, since
     * the exception is caught and only logged.
     */
    public static void reset()
    {
        setAutoSync(true);

        //設定情報、ファイルをすべて削除する
        FolderDatabase db = new FolderDatabase(app.getApplicationContext());

        try
        {
            db.clearAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        db.close();

        if (pendingList != null)
            pendingList.clear();
        if (doneList != null)
            doneList.clear();

        if (folderList != null)
            folderList.clear();
        if (shareFolderList != null)
            shareFolderList.clear();

        if (getSettings() != null)
            getSettings().deleteConfig();

        //データ保存先のフォルダを削除する
        if (getApp() != null)
            FileUtils.deleteFile(getApp().getOfflineDir());
    }

    /**
     * Deletes the direct entries of the root's storage directory without recursing; nothing
     * happens if the directory is missing.
     */
    private static void clearItemFiles(FolderInfo folderInfo)
    {
        File folder = new File((OfflineService.getItemFilePath(folderInfo)));
        if (!folder.exists() || !folder.isDirectory())
            return;

        File[] files = folder.listFiles();
        for (int i=0; i<files.length; i++)
        {
            File file = files[i];
            file.delete();
        }
    }

    /**
     * Keeps one WebApiClient for the process: creates it on the first call and resets it on later
     * ones.
     */
    public void startTransfer()
    {
        if (fileTransfer == null)
            fileTransfer = new WebApiClient(this);
        else
            fileTransfer.reset();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * The instance check makes init run once while a service instance is live; onDestroy clears
     * instance, so the next creation loads again.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        //最初に読み込む
        if (instance == null)
        {
            Logger.logInfo("offline service start", "サービス起動");
            init();
            instance = this;
        }
    }

    private void init()
    {
        app = (AppBean) getApplication();
        // Loads the settings before the lists so later getSettings calls from other threads find
        // them cached.
        getSettings();

        OfflineItemAdapter.handler = mainHandler;

        if (folderList == null || shareFolderList == null)
        {
            //Databaseからフォルダ一覧を取得する
            List<FolderInfo> folders = FolderInfo.loadAllFolders(this.getApplicationContext());

            //記録が無い場合はItemFileからロードする
            if (folders == null || folders.size() == 0)
            {
                List<FolderInfo> folderOld = loadItems(FolderType.FOLDER);
                List<FolderInfo> folderShareOld =  loadItems(FolderType.SHAREFOLDER);

                for (int i=0; i<folderOld.size(); i++)
                    folderOld.get(i).replaceInDb(this);

                for (int i=0; i<folderShareOld.size(); i++)
                    folderShareOld.get(i).replaceInDb(this);

                //改めてDBから読み込む
                folders = FolderInfo.loadAllFolders(this.getApplicationContext());
            }

            //種別ごとに振り分ける
            List<FolderInfo> folderList_, folderShareList_;
            folderList_ = new ArrayList<>();
            folderShareList_ = new ArrayList<>();

            for (int i=0; i<folders.size(); i++)
            {
                FolderInfo folder = folders.get(i);
                if (folder.getFolderType() == FolderType.FOLDER)
                    folderList_.add(folder);
                else if (folder.getFolderType() == FolderType.SHAREFOLDER)
                    folderShareList_.add(folder);
            }

            //未設定の場合のみ設定する
            if (folderList == null)
                folderList = folderList_;
            if (shareFolderList == null)
                shareFolderList = folderShareList_;
        }

        // Each queue is created before the worker that is given this service starts, so the worker
        // never sees a null list.
        pendingList = new ArrayList<>();
        changeWatcher = new DownloadRunnable(this);
        changeWatcher.start();

        doneList = new ArrayList<>();
        syncWatcher = new FolderCheckRunnable(this);
        syncWatcher.start();


        cacheCleaner = new CacheCleaner(this);
        cacheCleaner.start();

        if (uiHandler != null)
            uiHandler.sendEmptyMessage(0);
    }

    /**
     * Restarts the cache cleaner and then runs syncLists; needs init to have created cacheCleaner.
     */
    public static void reload(boolean b)
    {
        cacheCleaner.start();
        syncLists(b);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            if (changeWatcher != null)
                changeWatcher.stop();

            if (syncWatcher != null)
                syncWatcher.stop();

            instance = null;

            // When autoSync is true, teardown of the offline data is handed to a
            // ServiceWorkerThread rather than done on this thread.
            if (autoSync)
            {
                ServiceWorkerThread stopThread = new ServiceWorkerThread(this);
                stopThread.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Compares the root's files list with its subFolders list by item id, under the root's lock,
     * and marks each item in files as NORMAL, DELETED or MODIFY through its sort mode. Returns
     * true if any difference was found and sets the root's offline status.
     */
    static boolean diffItems(FolderInfo folderInfo)
    {
        synchronized (folderInfo)
        {
            List<FileItem> servers = new ArrayList<>(folderInfo.files);
            List<FileItem> files = new ArrayList<>(folderInfo.subFolders);

            boolean b = false;
            List<FileItem> modifyList = new ArrayList<>();
            List<FileItem> deleteList = new ArrayList<>();

            ChangeType modified = ChangeType.NORMAL;

            // サーバーから削除された場合、自身とサブフォルダを削除扱いにする
            for (FileItem server : servers)
            {
                boolean sw = false;
                for (FileItem file : files)
                {
                    if (file.getId().equals(server.getId()))
                    {
                        sw = true;
                        if (!file.getModified().equals(server.getModified()))
                        {
                            // A changed modified date marks the item and, through
                            // collectDescendants, the folders above it in the files list.
                            modifyList.add(server);
                            collectDescendants(server, servers, ChangeType.MODIFY, modifyList);
                            b = true;
                        }
                        break;
                    }
                }

                if (!sw)
                {
                    // An id missing from subFolders marks the item deleted along with its
                    // ancestors, and the root status becomes DELETED unless a modification
                    // overrides it below.
                    deleteList.add(server);
                    collectDescendants(server, servers, ChangeType.DELETED, deleteList);
                    modified = ChangeType.DELETED;
                    b = true;
                }
            }

            //ファイルは存在するが、情報がない場合
            for (FileItem file : files)
            {
                boolean sw = false;
                for (FileItem server : servers)
                {
                    if (file.getId().equals(server.getId()))
                    {
                        sw = true;
                        break;
                    }
                }

                if (!sw)
                {
                    // An id present only in subFolders has no entry in files to mark, so only its
                    // ancestors found in files become MODIFY.
                    collectDescendants(file, servers, ChangeType.MODIFY, modifyList);
                    modified = ChangeType.MODIFY;
                    b = true;
                }
            }

            for (FileItem temp1: folderInfo.files)
            {
                temp1.setSortMode(ChangeType.NORMAL);
            }

            //削除、更新ファイルの設定
            for (FileItem tempDeleted : deleteList )
            {
                // Deleted marks are applied before modified ones, so an item in both lists ends as
                // MODIFY. Example: files holds ids 1 and 2, subFolders holds id 1 with another
                // date and id 3; id 1 is MODIFY, id 2 DELETED, and the root status MODIFY.
                tempDeleted.setSortMode(ChangeType.DELETED);
            }

            for (FileItem tempDiff : modifyList )
            {
                tempDiff.setSortMode(ChangeType.MODIFY);
                modified = ChangeType.MODIFY;
            }

            folderInfo.setOfflineStatus(modified);

            return b;
        }
    }

}
