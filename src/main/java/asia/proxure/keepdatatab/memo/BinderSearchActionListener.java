/*
 * Filters binders by the typed text when the search action fires, passing it to
 * BinderListActivity.searchBinders and then hiding the soft keyboard.
 */
package asia.proxure.keepdatatab.memo;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class BinderSearchActionListener implements TextView.OnEditorActionListener {
    private final InputMethodManager inputMethodManager;
    final BinderListActivity activity;

    BinderSearchActionListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is the IME "search" action
        if (actionId == 3) {
            BinderListActivity.searchBinders(this.activity, v.getText().toString());
            this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
        }
        // Returning true for every action, including non-search ones, marks the event as handled,
        // so the editor's default handling never runs.
        return true;
    }
}
