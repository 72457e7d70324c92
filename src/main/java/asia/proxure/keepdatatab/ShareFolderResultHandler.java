/*
 * Result listener that opens the bound item with the response and mode 25 when the status is 0 or
 * 404; any other status does nothing.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

class ShareFolderResultHandler implements ResultListener {
  final ShareFolderView view;
  
  private final FileItem item;
  
  ShareFolderResultHandler(ShareFolderView v, FileItem i) {
    view = v;
    item = i;
  }
 
  @Override
  public void onResult(ApiResponse response) {
    if ((response.getStatus() == 0) || (response.getStatus() == 404)) {
      view.openItem(item, response, 25);
    }        
  }
}
