/*
 * Status listener that reloads the share folder view with loadFolder(false) only when the status
 * code is 0.
 */
package asia.proxure.keepdatatab;

class ShareFolderConfirmListener implements StatusListener {
  final ShareFolderView view;  
  
  ShareFolderConfirmListener(ShareFolderView view) {
    this.view = view;
  }
  
  @Override
  public void onStatus(int statusCode) {
    if (statusCode == 0) {
      view.loadFolder(false);
    }
  }  
}
