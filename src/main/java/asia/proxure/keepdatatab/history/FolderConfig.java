/*
 * Holds one folder setting and turns its root path into a path for display.
 */
package asia.proxure.keepdatatab.history;

import android.content.Context;

import asia.proxure.keepdatatab.util.ResourceLookup;

public class FolderConfig {
    private String name;
    private int mode;
    private int enabled;
    private String rootPath;
    private String relativePath;

    public FolderConfig() {
        mode = 0;
        // New settings start enabled, and isEnabled is true only for the exact value 1.
        enabled = 1;
        name = "";
        rootPath = "";
        relativePath = "";
    }

    public int getMode() {
        return mode;
    }

    /**
     * An enabled setting with an empty root gives an empty string. Otherwise the first
     * "/SHAREFOLDER" is replaced by the share root text when the path starts with it, else the
     * first "/FOLDER" anywhere by the personal root text. For example, "/SHAREFOLDER/x" gives the
     * share root text followed by "/x", and a path with neither marker is returned unchanged.
     */
    public String resolvePath(Context context) {
        if (isEnabled() && "".equals(getRootPath())) {
            return "";
        }
        return getRootPath().startsWith("/SHAREFOLDER")
                ? getRootPath().replaceFirst("/SHAREFOLDER", ResourceLookup.getShareRootText(context))
                : getRootPath().replaceFirst("/FOLDER", ResourceLookup.getPersonalRootText(context));
    }

    public void setMode(int value) {
        mode = value;
    }

    public void setName(String value) {
        name = value;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int value) {
        enabled = value;
    }

    public void setRootPath(String value) {
        rootPath = value;
    }

    public void setRelativePath(String value) {
        relativePath = value;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public String getName() {
        return name;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getRelativePath() {
        return relativePath;
    }
}
