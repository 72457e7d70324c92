package asia.proxure.keepdatatab.util;

/**
 * Shared numbers for the folder screens.
 *
 * View modes (IN_MODE of AlbumPictureFolderView, the calendar's file list, the clipboard's copy
 * mode and FROM_LIST_ID) follow the function-folder indexes of AccountLoader.getFolderConfig:
 * 0 album, 1 memo, 2 recorder. The share folder and the search result list have their own values,
 * so the clipboard never pastes across them.
 *
 * Folder-path display types for ResourceLookup.resolveFolderPath: MODE_FOLDER is the folder view
 * (paths under the personal root); every other value shows the album, memo and audio entrance
 * names.
 */
public class Constants {

    public static final int MODE_ALBUM = 0;
    public static final int MODE_MEMO = 1;
    public static final int MODE_RECORDER = 2;
    public static final int MODE_SHARE = 3;
    public static final int SERVER_LIST = 4;
    public static final int MODE_FOLDER = 5;
    /** No source list: a screen opened without FROM_LIST_ID keeps this value. */
    public static final int DEFAULT_LIST_ID = -1;

    public static final int ALBUM = MODE_ALBUM;
    public static final int MEMO = MODE_MEMO;
    public static final int AUDIO = MODE_RECORDER;
    public static final int MODE_AUDIO = MODE_RECORDER;
    public static final int RECORDER = MODE_RECORDER;
    public static final int FROM_LIST_ALBUM = MODE_ALBUM;

    public static final int MODE_DEFAULT = DEFAULT_LIST_ID;
    public static final int DISPLAY_ROOT = MODE_FOLDER;
    public static final int PATH_LOCAL = MODE_FOLDER;
    public static final int FOLDER_NAMES = MODE_FOLDER;
}
