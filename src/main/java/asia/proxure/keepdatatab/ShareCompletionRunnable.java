/*
 * Runnable that refreshes a share folder view after a load: it redraws the list, updates the
 * action bar title when an action bar exists, updates the page controls, then dismisses and clears
 * the progress dialog.
 */
package asia.proxure.keepdatatab;

class ShareCompletionRunnable implements Runnable {
  final ShareFolderView view;
  
  ShareCompletionRunnable(ShareFolderView v) {
    view = v;
  }
  
  @Override
  public void run() {
    view.refreshListView();
    if (HandlerHolder.getActionBar() != null) {
      HandlerHolder.getActionBar().setDirectoryTitle(view.currentFolder.getPath(), "share", view.inShareFolder);
    }

    view.updatePageUi();
    if (view.progressDialog != null) {
      view.progressDialog.dismiss();
      view.progressDialog = null;
    }
  }

}
