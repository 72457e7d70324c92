/*
 * OK-button handler for the dialogs PasswordUpdateTask shows: when the code given as mode is 0,
 * the success code, it also closes the settings view's password dialog, and any other code leaves
 * that dialog open.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PasswordDialogClickListener implements DialogInterface.OnClickListener {
  final PasswordUpdateTask task; 
  
  private final int mode;
  
  PasswordDialogClickListener(PasswordUpdateTask task, int mode) {
    this.task = task;
    this.mode = mode;    
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.mode == 0) {
      this.task.view.passDialog.dismiss();
    }
  }  
}
