/*
 * Closes the binder search by hiding the bar, clearing the text, hiding the keyboard and putting
 * the full binders list back into the adapter.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BinderSearchCloseListener implements View.OnClickListener {
    private final InputMethodManager inputMethodManager;
    final BinderListActivity activity;

    BinderSearchCloseListener(BinderListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchEdit.getText().clear();
        this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
        // setBinders does not notify, so notifyDataSetChanged must follow for the list to redraw
        // with every binder.
        this.activity.adapter.setBinders(this.activity.binders);
        this.activity.adapter.notifyDataSetChanged();
    }
}
