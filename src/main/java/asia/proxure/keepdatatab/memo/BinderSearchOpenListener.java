/*
 * Opens the binder search bar, moves focus to its text field and asks the input method to show the
 * keyboard.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BinderSearchOpenListener implements View.OnClickListener {
    private final InputMethodManager inputMethodManager;
    final BinderListActivity activity;

    BinderSearchOpenListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.VISIBLE);
        // Focus is requested first because showSoftInput acts on the view that is to receive
        // input.
        this.activity.searchEdit.requestFocus();
        this.inputMethodManager.showSoftInput(this.activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
