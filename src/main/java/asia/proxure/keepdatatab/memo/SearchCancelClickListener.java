/*
 * Closes the search bar: clears the search text and keyword, hides the keyboard, shows the create
 * button again and clears the stored last access time. It then reloads without a filter, through
 * loadNextPage in select mode or refreshList otherwise.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchCancelClickListener implements View.OnClickListener {
    final ChatMemoController controller;
    private final InputMethodManager inputManager;

    SearchCancelClickListener(ChatMemoController c, InputMethodManager imm) {
        controller = c;
        inputManager = imm;
    }

    @Override
    public void onClick(View view) {
        controller.searchEdit.getText().clear();
        inputManager.hideSoftInputFromWindow(controller.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        controller.searchKeyword = "";
        controller.searchBar.setVisibility(View.GONE);
        controller.createButton.setVisibility(View.VISIBLE);
        controller.prefs.setChatLastAccessTime("");
        if (controller.selectMode) {
            controller.loadNextPage();
        } else {
            controller.refreshList();
        }
    }
}
