/*
 * Menu entry model plus static builders for the context menu of a file or folder. buildItems picks
 * numeric action types from the item's path, flags and preferences, and createItem and
 * createItemForFile give each type its localized title through ResourceLookup. canShare,
 * isShareFile and isItemAllowed are the tests that decide which types appear; the type numbers
 * carry meaning only through these switches and whatever reads getType. A new entry starts enabled
 * and unchecked with an empty title and no icon.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;

public class ListItem {

    /**
     * Action code set by the builders; 0 when never assigned.
     */
    private int type = 0;
    private Drawable icon = null;
    private String title = "";
    /**
     * Starts null, unlike the title, which starts empty.
     */
    private String detail = null;
    private boolean checked = false;
    private boolean enabled = true;

    /**
     * Title depends only on the type; a type with no case keeps the empty title. Types 7 and 23
     * get the same delete text.
     */
    private static ListItem createItem(Context context, int type) {
        ListItem menuItem = new ListItem();
        menuItem.setType(type);

        switch (type) {
            case 6:
                menuItem.setTitle(ResourceLookup.getRenameMenuText(context));
                break;
            case 7:
                menuItem.setTitle(ResourceLookup.getDeleteActionText(context));
                break;
            case 8:
                menuItem.setTitle(ResourceLookup.getCopyMenuText(context));
                break;
            case 9:
                menuItem.setTitle(ResourceLookup.getCutMenuText(context));
                break;
            case 12:
                menuItem.setTitle(ResourceLookup.getMailMenuText(context, false));
                break;
            case 13:
                menuItem.setTitle(ResourceLookup.getWeblinkMenuText(context));
                break;
            case 14:
                menuItem.setTitle(ResourceLookup.getNetprintMenuText(context));
                break;
            case 15:
                menuItem.setTitle(ResourceLookup.getFavoriteMenuText(context));
                break;
            case 16:
                menuItem.setTitle(ResourceLookup.getFilePositionMenuText(context));
                break;
            case 20:
                menuItem.setTitle(ResourceLookup.getOpenInMenuText(context));
                break;
            case 21:
                menuItem.setTitle(ResourceLookup.getUpFolderMenuText(context));
                break;
            case 22:
                menuItem.setTitle(ResourceLookup.getCopyPathMenuText(context));
                break;
            case 23:
                menuItem.setTitle(ResourceLookup.getDeleteActionText(context));
                break;
            case 24:
                menuItem.setTitle(ResourceLookup.getRestoreMenuText(context));
                break;
            case 25:
                menuItem.setTitle(ResourceLookup.getCreateSlideListMenuText(context));
                break;
        }
        return menuItem;
    }

    /**
     * Titles that depend on the file: 11 reflects whether it is shared, 17 whether it has an
     * account id, and every other type gets an open-style title chosen by file kind with type 19
     * as the edit flag. For a text file that passes canShare, type 5 gets getEditMenuText(context,
     * false) and type 19 getEditMenuText(context, true).
     */
    private static ListItem createItemForFile(Context context, int type, FileItem fileItem) {
        ListItem menuItem = new ListItem();
        menuItem.setType(type);
        if (type == 11) {
            menuItem.setTitle(ResourceLookup.getPermissionMenuText(context, fileItem.isShared()));
        } else if (type == 17) {
            menuItem.setTitle(ResourceLookup.getLockMenuText(context, fileItem.hasAccountId()));
        } else {
            boolean isEditMode = type == 19;
            // Order matters: a path that counts as text is never tested for audio or video.
            if (FileTypes.isText(fileItem.getRootPath())) {
                if (canShare(fileItem)) {
                    menuItem.setTitle(ResourceLookup.getEditMenuText(context, isEditMode));
                } else {
                    menuItem.setTitle(ResourceLookup.getDisplayMenuText(context, isEditMode));
                }
            } else if (FileTypes.isAudio(fileItem.getRootPath())
                || FileTypes.isVideo(fileItem.getRootPath())) {
                menuItem.setTitle(ResourceLookup.getPlayMenuText(context, isEditMode));
            } else {
                menuItem.setTitle(ResourceLookup.getDisplayMenuText(context, isEditMode));
            }
        }
        return menuItem;
    }

    /**
     * Builds the menu in display order through three disjoint branches: trash paths, folders, and
     * everything else. For non-trash files, canSelectionCut true suppresses cut, copy and copy
     * path.
     */
    public static List buildItems(Context context, FileItem fileItem, boolean canSelectionCut) {
        // Preferences decide the restore, open-in, web download and mail entries.
        PrefStore prefs = new PrefStore(context);
        List menuItems = new ArrayList();
        // Tested before isFolder, so a folder inside the trash also takes this branch and never
        // gets the folder menu.
        if (fileItem.getFullPath().contains("/.Trash.")) {
            if (prefs.isApiVersion26()) {
                menuItems.add(createItem(context, 24));
            }
            menuItems.add(createItem(context, 22));
            if (!fileItem.isExpanded()) {
                menuItems.add(createItem(context, 9));
            }
            // Files in the trash get delete (7); folders there do not.
            if (!fileItem.isFolder()) {
                menuItems.add(createItem(context, 7));
            }
        } else if (fileItem.isFolder()) {
            // One test for type 23 gates rename, cut and delete together, so a folder has all
            // three or none.
            boolean hasPermission = isItemAllowed(fileItem, 23);
            if (hasPermission) {
                menuItems.add(createItem(context, 6));
            }
            if (isItemAllowed(fileItem, 15)) {
                menuItems.add(createItem(context, 15));
            }
            if (isItemAllowed(fileItem, 21)) {
                menuItems.add(createItem(context, 21));
            }
            if (isItemAllowed(fileItem, 22)) {
                menuItems.add(createItem(context, 22));
            }
            if (hasPermission) {
                menuItems.add(createItem(context, 9));
                menuItems.add(createItem(context, 23));
            }
        } else {
            // Type 5 is built by createItemForFile, so its title is the open, edit or play text
            // for the file kind.
            if (FileTypes.isOfflineTarget(fileItem.getRootPath(), "")) {
                menuItems.add(createItemForFile(context, 5, fileItem));
            }
            if (canShare(fileItem)) {
                // file manipulations.
                if (fileItem.isRootFolder()) {
                    // For a file, rename and delete (6, 23) need both canShare and isRootFolder.
                    menuItems.add(createItem(context, 6));
                    menuItems.add(createItem(context, 23));
                }
                if (fileItem.getPath().startsWith("/SHAREFILE")) {
                    if (fileItem.isRootFolder()) {
                        menuItems.add(createItemForFile(context, 11, fileItem));
                    }
                    if (!fileItem.hasAccountId() || fileItem.isOwnAccount()) {
                        menuItems.add(createItemForFile(context, 17, fileItem));
                    }
                    // isShareFile also requires no account id, so a file with the own account id
                    // gets lock (17) but not entry 19.
                    if (isShareFile(fileItem, true)
                        && !FileTypes.isFolderFavorite(fileItem.getRootPath())) {
                        menuItems.add(createItemForFile(context, 19, fileItem));
                    }
                }
                if (fileItem.isRootFolder()
                    && !canSelectionCut) {
                    menuItems.add(createItem(context, 9));
                }
            }
            // Hidden files never get copy or copy path from this step.
            if (!fileItem.isHidden()
                && !canSelectionCut) {
                menuItems.add(createItem(context, 8));
                menuItems.add(createItem(context, 22));
            }
            // Favorites get position (16) and, by preference, open-in (20), both except for folder
            // favorites; hidden favorites also get rename and delete (6, 7).
            if (FileTypes.isFavorite(fileItem.getRootPath())) {
                if (fileItem.isHidden()) {
                    menuItems.add(createItem(context, 6));
                    menuItems.add(createItem(context, 7));
                }
                if (!FileTypes.isFolderFavorite(fileItem.getRootPath())) {
                    menuItems.add(createItem(context, 16));
                }
                if (prefs.isToLinkOtherApp()
                    && !FileTypes.isFolderFavorite(fileItem.getRootPath())) {
                    menuItems.add(createItem(context, 20));
                }
            } else {
                // Non-favorites: weblink, mail and netprint need a visible file, favorite (15) is
                // added every time, and open-in (20) follows the preference.
                if (!fileItem.isHidden()) {
                    if (prefs.isWebDownload()) {
                        menuItems.add(createItem(context, 13));
                    }
                    if (prefs.isSendMail()) {
                        menuItems.add(createItem(context, 12));
                    }
                    // Netprint (14) also needs AppSettings.isDirect and a supported file type.
                    if (AppSettings.isDirect()
                        && FileTypes.isSupported(fileItem.getRootPath())) {
                        menuItems.add(createItem(context, 14));
                    }
                }
                menuItems.add(createItem(context, 15));
                if (prefs.isToLinkOtherApp()) {
                    menuItems.add(createItem(context, 20));
                }
            }
        }
        return menuItems;
    }

    /**
     * True for a root-folder or shared item unless it is hidden, expanded, a backup, in either
     * copy state, or held by another account. && binds tighter than ||, so hasAccountId &&
     * !isOwnAccount is one term: a shared file with a foreign account id returns false.
     */
    public static boolean canShare(FileItem fileItem) {
        if (fileItem.isHidden()
            || fileItem.isExpanded()
            || fileItem.isBackup()
            || fileItem.isCopyPending()
            || fileItem.isCopyDone()
            || fileItem.hasAccountId() && !fileItem.isOwnAccount()) {
            return false;
        }
        return fileItem.isRootFolder()
            || fileItem.isShared();
    }

    /**
     * Per-type gate for folder entries, one rule per && clause: hidden folders allow only 15; the
     * /FOLDER root allows only 21; 21 and 23 are refused under /FOLDER/BackupFolder or when
     * expanded; 21 and 15 are refused under /FOLDER/.Favorite.; 23 is refused for full path
     * /SHAREFOLDER, kind "1", and the Photos, Recorder and Memo folders when the full path is
     * empty; every type but 22 is refused when the root path is ".Trash." (prefixed to "/.Trash.")
     * and for the favorite and slide folders.
     */
    private static boolean isItemAllowed(FileItem fileItem, int type) {
        return (!fileItem.isHidden() || type == 15)
            && (!fileItem.getPath().equals("/FOLDER") || type == 21)
            && (type != 21 && type != 23
            || !fileItem.getPath().startsWith("/FOLDER/BackupFolder") && !fileItem.isExpanded())
            && (type != 21 && type != 15
            || !fileItem.getPath().startsWith("/FOLDER/.Favorite."))
            && (type != 23
            || (!fileItem.getFullPath().equals("/SHAREFOLDER")
            && !"1".equals(fileItem.getKind())
            && (!"".equals(fileItem.getFullPath())
            || (!fileItem.getPath().equals("/FOLDER/Photos")
            && !fileItem.getPath().equals("/FOLDER/Recorder")
            && !fileItem.getPath().equals("/FOLDER/Memo")))))
            && (type == 22
            || (!"/.Trash.".equals(new StringBuilder().append("/").append(fileItem.getRootPath()).toString())
            && !fileItem.getPath().equals("/FOLDER/.Favorite.")
            && !fileItem.getPath().equals("/FOLDER/.MySlide.")));
    }

    /**
     * Needs forEdit, canShare, no account id at all, and a path under /SHAREFILE; buildItems
     * passes true, so there forEdit never blocks.
     */
    public static boolean isShareFile(FileItem fileItem, boolean forEdit) {
        return forEdit
            && canShare(fileItem)
            && !fileItem.hasAccountId()
            && fileItem.getPath().startsWith("/SHAREFILE");
    }

    public int getType() {
        return this.type;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    /**
     * Written by ItemCheckListener when a row's box is clicked and read back by ItemListAdapter on
     * the next bind.
     */
    public void setChecked(boolean b) {
        this.checked = b;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Disabled entries draw greyed and report not enabled through ItemListAdapter.isEnabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDetail() {
        return this.detail;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
