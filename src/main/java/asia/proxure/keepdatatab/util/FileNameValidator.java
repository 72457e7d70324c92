package asia.proxure.keepdatatab.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.NewItemKind;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ResourceInfo;

import java.util.List;

/**
 * Context-bound helper: checks names typed for new files and folders, clears the app's caches and
 * temporary files, and tells whether a service of the app runs.
 */
public class FileNameValidator {

    /** Characters no file or folder name may hold. */
    private static final String INVALID_CHARS = "\\/:*?\"<>|";

    /** Prefix of the PDF annotation files kept in the app's private storage. */
    private static final String PDF_DRAW_PREFIX = "pdfdraw_";

    private final Context context;

    public FileNameValidator(Context context) {
        this.context = context;
    }

    /**
     * Checks a name typed in a name dialog. On a fault the reason goes to display and false is
     * returned: an empty name gets the kind's prompt, then come the characters \ / : * ? " < > |,
     * control characters, and a name ending in "." or a space.
     */
    public boolean validate(String name, TextView display, NewItemKind kind) {
        if (name == null || name.trim().length() == 0) {
            display.setText(ResourceLookup.getBinderPromptId(kind));
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (INVALID_CHARS.indexOf(c) >= 0) {
                display.setText(ResourceLookup.getInvalidFileNameCharsText(context));
                return false;
            }
            if (c < 0x20 || c == 0x7F) {
                display.setText(ResourceLookup.getFileNameKeyMsgId());
                return false;
            }
        }
        if (name.endsWith(".") || name.endsWith(" ")) {
            display.setText(ResourceLookup.getFileNameEndMsgId());
            return false;
        }
        return true;
    }

    /** Makes sure the working folders exist before a file is saved locally. */
    public void validate() {
        AppBean app = (AppBean) context.getApplicationContext();
        if (app.getTempDir() != null) {
            FileUtils.prepareDirectory(app.getTempDir());
        }
        if (app.getCacheFileDir() != null) {
            FileUtils.prepareDirectory(app.getCacheFileDir());
        }
    }

    /** Deletes the PDF annotation files kept in the app's private storage. */
    public void clearCache() {
        for (String file : context.fileList()) {
            if (file.startsWith(PDF_DRAW_PREFIX)) {
                context.deleteFile(file);
            }
        }
    }

    /** Drops the download cache: every cached resource's record and file, then the cache folder. */
    public void refreshCache() {
        AccountLoader loader = new AccountLoader(context);
        List<ResourceInfo> resources = loader.loadResources();
        for (ResourceInfo resource : resources) {
            loader.deleteResource(resource.getStatus());
            FileUtils.deleteFile(resource.getName());
        }
        FileUtils.clearDirectory(((AppBean) context.getApplicationContext()).getCacheFileDir());
    }

    /** At sign-out: the download cache, the PDF annotations and the temporary files go. */
    public void clear() {
        refreshCache();
        clearCache();
        deleteTempFiles();
    }

    /** Empties the temp folder. */
    public void deleteTempFiles() {
        FileUtils.clearDirectory(getAppFolder() + "/temp");
    }

    /** True when a service with this class name runs in the app. */
    public boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The folder the app keeps its data in now. */
    public String getAppFolder() {
        return FileUtils.getStorageRoot() + "AppNow!";
    }
}
