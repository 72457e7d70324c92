/*
 * Lists three folder kinds as constants: FOLDER, SHAREFOLDER and LOCALFOLDER.
 */
package asia.proxure.net;

public enum FolderType {
    FOLDER, SHAREFOLDER, LOCALFOLDER
}
