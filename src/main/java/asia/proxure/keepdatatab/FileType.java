/*
 * Kinds of entries in the file list; FileItem treats every value but FILE as a folder and stores
 * them by ordinal, so their order matters.
 */
package asia.proxure.keepdatatab;

public enum FileType {

	FILE, FOLDER, UPLOAD_FOLDER, LOCAL_FOLDER, FAV_FOLDER, SLD_FOLDER, PARENT_FOLDER;

}
