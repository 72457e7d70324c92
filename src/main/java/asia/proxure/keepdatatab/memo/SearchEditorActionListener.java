/*
 * Runs a search on the keyboard's search action: the sanitized text becomes searchKeyword, and
 * only a non-empty keyword triggers refreshList and hides the keyboard.
 */
package asia.proxure.keepdatatab.memo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ChatMemoController controller;
    private final InputMethodManager inputManager;

    SearchEditorActionListener(ChatMemoController c, InputMethodManager imm) {
        controller = c;
        inputManager = imm;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            controller.searchKeyword = FileUtils.sanitize(view.getText().toString());
            if (!"".equals(controller.searchKeyword)) {
                controller.refreshList();
                inputManager.hideSoftInputFromWindow(controller.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Returns true for every action, so the event counts as handled even when it was not a
        // search or the keyword was empty.
        return true;
    }
}
