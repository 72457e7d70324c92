/*
 * Name-dialog kinds passed to FileNameValidator; RenameClickListener adds audio and video rules
 * only for FILE_RENAME.
 */
package asia.proxure.keepdatatab;

public enum NewItemKind {
    NETWORK_NOCON,
    OVERSIZE_COPY,
    NEW_MEMO,
    NEW_FOLDER,
    NEW_BINDER,
    FILE_RENAME,
    FOLDER_RENAME,
    BINDER_RENAME,
    SAVE_PDF,
    NEW_MYSLIDE
}
