/*
 * Status listener that reloads the share folder view with loadFolder(false), whatever status code
 * arrives.
 */
package asia.proxure.keepdatatab;

class ShareFolderCloseListener implements StatusListener {
  final ShareFolderView view;

  ShareFolderCloseListener(ShareFolderView view) {
    this.view = view;
  }

  @Override
  public void onStatus(int statusCode) {
    view.loadFolder(false);
  }
}
