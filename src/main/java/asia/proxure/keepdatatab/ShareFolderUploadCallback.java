/*
 * API callback that acts on a response for the share folder view. Statuses 18, 404 and 409, and
 * status 8 when mode is 19, reload the folder. Status 0 opens the result, either as a folder
 * inside the view or as a file through the FileOpener with the same mode. Errors reported to
 * onError are ignored.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class ShareFolderUploadCallback implements ApiCallback {
  final ShareFolderView view;

  private final int mode;

  private final FileOpener callback;

  ShareFolderUploadCallback(ShareFolderView view, int mode,
      FileOpener callback) {
    this.view = view;
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public void onError(int code, String message) {
  }

  @Override
  public void onResult(ApiResponse response) {
    if (response.getStatus() == 8 && mode == 19) {
      view.loadFolder(false);
      return;
    }

    if ((response.getStatus() == 18) || (response.getStatus() == 404)
        || (response.getStatus() == 409)) {
      view.loadFolder(false);
      return;
    }

    if (response.getStatus() == 0) {
      FileItem openItem = new FileItem();

      // Mode 16 forces folder handling. The folder item's root path is the last path segment, so
      // /a/b gives b, and the read-only state goes into the expanded flag.
      if ((response.getFileInfo().isFolder()) || (mode == 16)) {
        openItem.setType(FileType.FOLDER);
        String path = response.getFileInfo().getPath();
        openItem.setRootPath(path.substring(path.lastIndexOf("/") + 1));
        openItem.setPath(response.getFileInfo().getPath());
        openItem.setRelativePath(path);
        openItem.setExpanded(response.isReadOnly());

        // The share map is reset to hold only the current folder's in-share flag before the new
        // folder opens.
        view.pendingFlag = true;

        view.folderShareMap.clear();
        view.folderShareMap.put(view.currentFolder.getPath(), view.inShareFolder);
        view.openFolder(openItem);


      } else {

        openItem.setFromFile((FileItem) response.getItems().get(0), response.getFileInfo()
            .getPath());
        openItem.setExpanded(response.isReadOnly());
        // When the share function flag is true, the file opens as expanded whatever the response
        // says.
        if (DialogHelper.isTrueFlag(view.settings.getFuncShare())) {
          openItem.setExpanded(true);
        }

        callback.dispatchOpen(openItem, this.mode);
      }
    }
  }
}
