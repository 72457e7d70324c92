/*
 * Hooks DialogHelper's listeners call for row check changes, confirmed selections with their
 * count, and accepted names.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

public interface DialogCallbacks {
    void onItemChecked(int position, boolean isChecked);

    void onDialogAction(AlertDialog dialog, int checkedCount);

    void onNameEntered(String name, boolean confirmed, TextView hintView);
}
