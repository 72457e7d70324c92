/*
 * Dialog item handler that works like ShareFolderChoiceListener: the tapped index selects a
 * ListItem from choices, and that item's action type runs on the bound file item; which must be a
 * valid index into choices.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class ShareFolderDialogListener implements DialogInterface.OnClickListener {
  final ShareFolderView view;
  
  private final List choices;
  
  private final FileItem item;
  
  ShareFolderDialogListener(ShareFolderView view, List choices, FileItem item) {
    this.view = view;
    this.choices = choices;
    this.item = item;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.runItemAction(((ListItem)choices.get(which)).getType(), item);
  }
}
