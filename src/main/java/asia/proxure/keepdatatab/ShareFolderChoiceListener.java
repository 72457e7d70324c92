/*
 * Popup-menu callback that looks up the chosen entry in the choice list by position and runs that
 * entry's action type on the bound file item through the share folder view.
 */
package asia.proxure.keepdatatab;

import java.util.List;

class ShareFolderChoiceListener implements PopupItemCallback {
  final ShareFolderView view;   
  
  private final List choices;
  
  private final FileItem item;
  
  ShareFolderChoiceListener(ShareFolderView view, List choices, FileItem item) {
    this.view = view;
    this.choices = choices;
    this.item = item;
  }
  
  @Override
  public void onItemSelected(int position, long id) {
    view.runItemAction(((ListItem)choices.get(position)).getType(), item);
  }
}
